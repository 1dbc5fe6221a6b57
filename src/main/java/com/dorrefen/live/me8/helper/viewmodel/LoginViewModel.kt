/*
 * Runs password login, token login, password reset and registration, each as an RUserInfo request
 * that is signed and then sent through HttpManager's serviceApi. The two login flows give
 * launchAsync two tasks: the login call, then a user-info request. Every successful response is
 * passed to App.localUserInfo.updateCommonInfo. Only the response flagged isLastRequest == 1
 * closes the loading dialog and runs the caller's success callback. Reset and registration use
 * launch with one task and close the dialog on either outcome.
 */
package com.dorrefen.live.me8.helper.viewmodel

import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.data.http.HttpResponse
import com.dorrefen.live.me8.helper.data.http.launch
import com.dorrefen.live.me8.helper.data.http.launchAsync
import com.dorrefen.live.me8.helper.model.RUserInfo
import com.dorrefen.live.me8.helper.model.UserInfoR
import com.dorrefen.live.me8.helper.utils.SignUtil
import kotlinx.coroutines.CoroutineScope

class LoginViewModel : CommonViewModel() {

    /**
     * Logs in with phone and password, then fetches the profile. The login response also reaches
     * updateCommonInfo; if its payload is not a UserInfoR, the safe cast passes null instead.
     */
    fun loginByPassword(phoneNumber: String, password: String, success: () -> Unit) {
        launchAsync(tasks = mutableListOf<suspend CoroutineScope.() -> HttpResponse<*>>().apply {
            add {
                RUserInfo(
                    mMobile = phoneNumber,
                    mPassword = password
                ).apply {
                    signature()
                }.run {
                    HttpManager.getInstance().serviceApi.loginByPasswd(this@run)
                }
            }
            add {
                // The profile request sets no fields of its own before signing.
                RUserInfo().apply {
                    signature()
                }.run {
                    HttpManager.getInstance().serviceApi.requestUserInfo(this@run)
                }
            }
        }, onSuccess = { isLastRequest, rsp ->
            App.localUserInfo.updateCommonInfo(rsp.mData as? UserInfoR)
            if (isLastRequest == 1) {
                dismissLoadingDialog()
                success()
            }
        }, onFailed = {
            App.localUserInfo.updateToken("")
            dismissLoadingDialog()
        })
    }

    /**
     * Closes the loading dialog, then runs success or fail.
     */
    fun requestResetPwd(
        phoneNumber: String,
        checkCode: String,
        password: String,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        launch(
            task = {
                RUserInfo(
                    mMobile = phoneNumber, mPassword = password, mCheckCode = checkCode
                ).apply {
                    signature()
                }.run {
                    HttpManager.getInstance().serviceApi.forgetPasswd(this)
                }
            },
            onSuccess = {
                dismissLoadingDialog()
                success()
            },
            onFailed = {
                dismissLoadingDialog()
                fail()
            })
    }

    /**
     * Same two-task flow as loginByPassword, but the first request carries only the given token
     * instead of phone and password.
     */
    fun requestLoginByToken(token: String, success: () -> Unit) {
        launchAsync(tasks = mutableListOf<suspend CoroutineScope.() -> HttpResponse<*>>().apply {
            add {
                RUserInfo().apply {
                    // The token must be set before signature() runs, as in the other requests
                    // where fields come first.
                    mToken = token
                    signature()
                }.run {
                    HttpManager.getInstance().serviceApi.loginByToken(this@run)
                }
            }
            add {
                RUserInfo().apply {
                    signature()
                }.run {
                    HttpManager.getInstance().serviceApi.requestUserInfo(this@run)
                }
            }
        }, onSuccess = { isLastRequest, rsp ->
            App.localUserInfo.updateCommonInfo(rsp.mData as? UserInfoR)
            if (isLastRequest == 1) {
                dismissLoadingDialog()
                success()
            }
        }, onFailed = {
            App.localUserInfo.updateToken("")
            dismissLoadingDialog()
        })
    }

    fun requestRegister(
        userName: String,
        nickname: String,
        phoneNumber: String,
        password: String,
        checkCode: String,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        launch(
            task = {
                RUserInfo(
                    mUserName = userName,
                    mMobile = phoneNumber,
                    mPassword = password,
                    mCheckCode = checkCode,
                    mNickName = nickname
                ).apply {
                    // The other requests call signature(), but this one gets its sign straight
                    // from SignUtil, built from this filled-in object and the RUserInfo class.
                    mSign = SignUtil.createSign(this@apply, RUserInfo::class.java)
                }.run {
                    HttpManager.getInstance().serviceApi.requestRegister(this@run)
                }
            },
            onSuccess = {
                dismissLoadingDialog()
                success()
            },
            onFailed = {
                dismissLoadingDialog()
                fail()
            })
    }

}
