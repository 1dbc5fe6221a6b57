/*
 * Keeps stream settings for screen capture and fetches push and pull stream URLs from the server.
 * requestPushStreamUrl builds a signed request bean, sends it through launch and, on success,
 * writes both URLs into the two LiveData fields. Failures are ignored, so the previous URLs stay
 * in place.
 */
package com.dorrefen.live.me8.helper.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.data.http.launch
import com.dorrefen.live.me8.helper.model.BaseHttpBean
import com.sellanex.rtmp.live.ScreenLive

class CameraViewModel : CommonViewModel() {
    var mScreenLiveIntent: Intent? = null
    var mScreenLive: ScreenLive? = null


    var mScreenPushUrl: String = ""
    var mPublicFlag: Boolean = false
    var mUrlIp: Boolean = false
    var mFormat: String = "1080P"
    var mFps: String = "30"
    var mQuality: String = "High"
    var mKeyIPUrl: String = ""
    var mlocalUrl: String = ""
    var mPublicUrl: String = ""
    var mPushModel: String = "0"
    var mPushUrl: String = ""

    val mPushStreamUrl: MutableLiveData<String> by lazy { MutableLiveData() }
    val mPullStreamUrl: MutableLiveData<String> by lazy { MutableLiveData() }

    fun requestPushStreamUrl() {
        // When the response has no mData, both LiveData fields are set to null instead of keeping
        // their old values.
        launch(onSuccess = {
            mPushStreamUrl.value = it.mData?.mPushUrl
            mPullStreamUrl.value = it.mData?.mPullUrl
        }, onFailed = {
        }, task = {
            BaseHttpBean().apply {
                // A parent uid of 0 means the bean's default mRoomId is left unchanged.
                if (App.localUserInfo.mMemberParentUid != 0) {
                    mRoomId = App.localUserInfo.mMemberParentUid
                }
                // signature() is called last in apply, so mRoomId is already set when it runs.
                signature()
            }.run {
                HttpManager.getInstance().serviceApi.requestPushNetStreamUrl(this)
            }
        })
    }
}
