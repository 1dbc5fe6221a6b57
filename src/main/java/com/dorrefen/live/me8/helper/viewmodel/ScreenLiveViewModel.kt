/*
 * Holds the settings for a screen-streaming session and fetches the push and pull stream URLs from
 * the server. Settings include mode, URLs, resolution, frame rate and quality. Fetched URLs are
 * published through two LiveData fields for observers. requestPushStreamUrl signs a request body
 * and hands it to launch; the success callback then writes both URLs.
 */
package com.dorrefen.live.me8.helper.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.data.http.launch
import com.dorrefen.live.me8.helper.model.BaseHttpBean
import com.dorrefen.live.me8.helper.model.PushStreamUrlR
import com.sellanex.rtmp.live.ScreenLive

class ScreenLiveViewModel : CommonViewModel() {
    /**
     * 推流模式
     * 0表示直播 1表示预览推流
     * */
    var mPushModel = "0"

    /**
     * 推流模式
     * 1表示是直播推流地址，0表示预览推流地址
     * */
    var mUrlIp = false

    var mPushUrl = ""

    /**
     * 局域网推流地址
     * */
    var mlocalUrl = ""

    /**
     * 公网推流地址
     * */
    var mPublicUrl = ""

    /**
     * 推流密钥-私有IP推流地址
     * */
    var mKeyIPUrl = ""

    var mPublicFlag = false

    /**
     * 推流分辨率有
     * 原始,1080P,720P,540P,480P,360P
     * */
    var mFormat = "1080P"

    /**
     * 帧率
     * 有:14,15,30,60
     * */
    var mFps = "30"

    /**
     * 清晰度 有Low,Normal,High,Higher
     * */
    var mQuality = "High"
    /**
     * 推流地址
     * */
    var mScreenPushUrl = ""
    var mScreenLiveIntent: Intent? = null
    var mScreenLive: ScreenLive? = null


    /**获取推流地址**/
    val mPushStreamUrl: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val mPullStreamUrl: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    fun requestPushStreamUrl(
    ) {
        // On success both LiveData fields are written from mData, so a null mData posts null to
        // each. A failure is ignored and observers receive nothing.
        launch(onSuccess = {
            mPushStreamUrl.value = it.mData?.mPushUrl
            mPullStreamUrl.value = it.mData?.mPullUrl
        }, onFailed = {},
            task = { HttpManager.getInstance().serviceApi.requestPushNetStreamUrl(BaseHttpBean().apply {
                // A parent uid of 0 leaves mRoomId at the bean's default.
                if (App.localUserInfo.mMemberParentUid != 0) {
                    mRoomId = App.localUserInfo.mMemberParentUid
                }
                // Runs after mRoomId is set, so the room id is already on the bean when it is
                // signed.
                signature()
            }
            ) })
    }
}
