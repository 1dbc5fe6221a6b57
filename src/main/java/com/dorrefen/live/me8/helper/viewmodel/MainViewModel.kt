/*
 * Holds the main screen's navigation and stream-setting state and runs three server requests
 * through the launch helper, publishing results to observers through LiveData or the locally
 * stored user info. Each request builds a request bean and calls signature() on it before it goes
 * to HttpManager. onSuccess and onFailed then turn the server's reply into state updates or
 * toasts.
 */
package com.dorrefen.live.me8.helper.viewmodel

import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.data.http.launch
import com.dorrefen.live.me8.helper.model.AppInfo
import com.dorrefen.live.me8.helper.model.BaseHttpBean
import com.dorrefen.live.me8.helper.model.RPushUrl
import com.dorrefen.live.me8.helper.model.RUserInfo
import com.dorrefen.live.me8.helper.utils.ActivityManagerUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import kotlinx.coroutines.delay

class MainViewModel : CommonViewModel() {
    var mCurFragmentTag = ""                  //当前页面fragment的标签
    var mCurFragment: Fragment? = null        //当前页面的fragment
    var mMenuItem: MenuItem? = null //底部菜单标签
    var mBackOldTime: Long = 0 //退出时间
    val mAppInfo by lazy { MutableLiveData<AppInfo>() } //最新版本信息

    val mPushUrl by lazy { MutableLiveData<String>() } //获取推流地址
    var mFirstPush: Int = 0 //0表示未推流，1表示已推流

    var mIsTipUpdate = true

    var mNetworkType = 1
    var mPictureType = 2
    var mResolutionType = 1


    /**
     * 检查app最新版本
     */
    fun checkLatestVersionApp(isAutoCheck:Boolean = false,delayTime:Long = 200) {
        // The request waits delayTime milliseconds first, 200 by default, inside the coroutine.
        launch(task = {
            delay(delayTime)
            BaseHttpBean().apply { signature() }.let { httpBean ->
                HttpManager.getInstance().serviceApi_update.checkLatestVersionApp(httpBean)
            }
        }, onSuccess = {
            if (it.mData == null) {
                // With no data from the server, observers still get an AppInfo carrying version
                // 1.0.0, so they always receive a value.
                mAppInfo.value = AppInfo("1.0.0", mIsAutoCheck = isAutoCheck)
            } else {
                // The isAutoCheck flag is copied onto the returned object so observers can tell an
                // automatic check from a user-started one.
                it.mData?.mIsAutoCheck = isAutoCheck
                mAppInfo.value = it.mData
            }
        })
    }


    fun logout() {
        // The token is cleared and the login screen opened whether the call succeeds or fails.
        launch(task = {
            RUserInfo().apply { signature() }.let {
                HttpManager.getInstance().serviceApi.logout(it)
            }
        }, onSuccess = {
            App.localUserInfo.updateToken("")
            ActivityManagerUtil.turnToLoginActivity()
        }, onFailed = {
            App.localUserInfo.updateToken("")
            ActivityManagerUtil.turnToLoginActivity()
        })
    }

    /**
     * 获取推流地址
     */
    fun getPushUrl(rPushUrl: RPushUrl) {
        launch(task = {
            rPushUrl.apply { signature() }.let { data ->
                HttpManager.getInstance().serviceApi.getPushUrlByMobile(data)
            }
        }, onSuccess = {
            if (TextUtils.isEmpty(it.mData?.mPushUrl)) {
                // A null or empty push address only shows a toast; mPushUrl and the room id keep
                // their old values.
                ToastUtil.show("没有可用推流的地址")
            } else {
                mPushUrl.value = it.mData?.mPushUrl
                // The room id is stored as its string form, set together with the push address.
                App.localUserInfo.updatePublicLanRoomId("${it.mData?.mRoomId}")
            }
        }, onFailed = {
            ToastUtil.show(it.mErrMsg.toString())
        })
    }


}
