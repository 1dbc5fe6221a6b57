/*
 * Keeps push-streaming state for a screen and fetches push and pull stream addresses from the
 * server. Both request methods build a request, set its room id only when the parent uid is
 * nonzero, and call signature() before sending. One method publishes the result to LiveData and
 * the other passes it to a callback.
 */
package com.dorrefen.live.me8.helper.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.data.http.launch
import com.dorrefen.live.me8.helper.model.BaseHttpBean
import com.dorrefen.live.me8.helper.model.PushStreamUrlR
import com.dorrefen.live.me8.helper.utils.AudioPlayer

class PushStreamViewModel : CommonViewModel() {

    fun requestPushStreamUrl() {
        // On success, both LiveData fields are set, and are set to null when mData is absent.
        // Failures do nothing.
        launch(task = {
            val bean = BaseHttpBean()
            if (App.localUserInfo.mMemberParentUid != 0) {
                bean.mRoomId = App.localUserInfo.mMemberParentUid
            }
            bean.signature()
            HttpManager.getInstance().serviceApi.requestPushNetStreamUrl(bean)
        }, onSuccess = {
            mPushStreamUrl.value = it.mData?.mPushUrl
            mPullStreamUrl.value = it.mData?.mPullUrl
        }, onFailed = {
        })

    }

    /**
     * success runs only when the response carries mData. No failure handler is given.
     */
    fun requestPushStreamUrl(success: (PushStreamUrlR) -> Unit) {
        launch(task = {
            val bean = BaseHttpBean()
            if (App.localUserInfo.mMemberParentUid != 0) {
                bean.mRoomId = App.localUserInfo.mMemberParentUid
            }
            bean.signature()
            HttpManager.getInstance().serviceApi.requestPushNetStreamUrl(bean)
        }, onSuccess = {
            it.mData?.let(success)
        })
    }


    val mPullUrlV8: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    var mFd: Int = 0
    var mIsFrontCamera = true
    var mIsFlash = false
    var mIsStartPush = false
    var mIsQuit = false
    var mIsOpenSound = true
    var mPublicFlag = "0"
    var mPushUrl = ""
    var mImageFlag = false

    var isAudioStart = true
    var isAudioStop = false
    var mAudioPlayer: AudioPlayer? = null

    /**
     * Filled by the no-argument requestPushStreamUrl. It is created on first access.
     */
    val mPushStreamUrl: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val mPullStreamUrl: MutableLiveData<String> by lazy { MutableLiveData<String>() }

}
