/*
 * Holds shared view-model helpers for screens: a loading dialog, a 60-second verification-code
 * countdown, and signed server requests run through launch. launch gets a start lambda, a success
 * lambda that reads it.mData, a failure lambda that gets a BaseException, and a request block.
 * mCountDownTime is shared by the SMS and mail code flows, so only one countdown runs at a time.
 * Pay results from buyVasByWechat are kept in mWxPayR for later use.
 */
package com.dorrefen.live.me8.helper.viewmodel

import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.data.http.launch
import com.dorrefen.live.me8.helper.model.BaseException
import com.dorrefen.live.me8.helper.model.BaseHttpBean
import com.dorrefen.live.me8.helper.model.PayOrderR
import com.dorrefen.live.me8.helper.model.PushStreamUrlR
import com.dorrefen.live.me8.helper.model.RCreateRoom
import com.dorrefen.live.me8.helper.model.RLocalPush
import com.dorrefen.live.me8.helper.model.RMailCode
import com.dorrefen.live.me8.helper.model.RPayOrder
import com.dorrefen.live.me8.helper.model.RUserInfo
import com.dorrefen.live.me8.helper.model.RVerifyCode
import com.dorrefen.live.me8.helper.model.RWxPay
import com.dorrefen.live.me8.helper.model.WxPayR
import com.dorrefen.live.me8.helper.ui.dialog.LoadingDialog
import com.dorrefen.live.me8.helper.utils.ExecutorUtil
import com.dorrefen.live.me8.helper.utils.SignUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import java.util.regex.Pattern
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

open class CommonViewModel : ViewModel() {
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Last WeChat pay result; it is cleared at the start of each buyVasByWechat call and set only
     * on success.
     */
    var mWxPayR: WxPayR? = null
    /**
     * -1 means no countdown is running; 1 to 60 are the seconds left while a code request counts
     * down.
     */
    public val mCountDownTime = MutableLiveData<Int>(-1)

    /**
     * 显示加载窗口
     *
     * @param isCancelable 是否可以使用back键取消对话框
     */
    fun showLoadingDialog(
        manager: FragmentManager,
        isCancelable: Boolean = true
    ) {
        // dismissLoadingDialog clears the field, so the null check below always passes and each
        // call builds a fresh LoadingDialog with this call's isCancelable.
        dismissLoadingDialog()
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog()
            mLoadingDialog!!.isCancelable = isCancelable
        }
        if (!mLoadingDialog!!.isShowing()) {
            mLoadingDialog!!.show(manager, "LoadingDialog")
        }
    }

    fun dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing()) {
            mLoadingDialog!!.dismiss()
        }
        // Clearing the reference even when the dialog is not showing lets the next show build a
        // new one.
        mLoadingDialog = null
    }

    /**
     * 请求短信验证码
     */
    fun requestCheckCode(phoneNumber: String) {
        launch({
            // Setting 60 here, away from -1, keeps the loop below from stopping on its first
            // check.
            mCountDownTime.value = 60
        }, {
            ToastUtil.show(App.mInstance.getString(R.string.message_send_success))
        }, {
            // On failure the countdown returns to -1, so the user can request again.
            cancelCheckCode()
        }, {
            val request = RVerifyCode(phoneNumber)
            request.signature()
            HttpManager.getInstance().serviceApi.requestVerifyCode(request)
            for (index in 0 until 60) {
                // cancelCheckCode from outside sets -1, which ends this loop on its next pass.
                if (mCountDownTime.value!! == -1) {
                    cancel()
                } else {
                    // Posts 60, 59 … 1 a second apart; for example, index 10 shows 50.
                    mCountDownTime.postValue(60 - index)
                    delay(1000)
                    // After the last one-second wait, the countdown is reset to -1 and the block's
                    // coroutine scope is cancelled.
                    if (index == 59) {
                        cancelCheckCode()
                        cancel()
                    }
                }
            }
        }, 0L, null)
    }

    fun cancelCheckCode() {
        // Posts -1 only while a countdown runs, so calls when idle change nothing.
        if (mCountDownTime.value!! >= 0) {
            mCountDownTime.postValue(-1)
        }
    }

    /**
     * 请求邮箱验证码
     */
    fun requestMailCheckCode(mailNumber: String, success: (() -> Unit)?) {
        launch({
            mCountDownTime.value = 60
        }, {
            ToastUtil.show(App.mInstance.getString(R.string.message_send_success))
            // The caller's success hook runs after the toast, and only if one was given.
            success?.invoke()
        }, {
            cancelCheckCode()
        }, {
            val request = RMailCode(mailNumber)
            request.signature()
            HttpManager.getInstance().serviceApi.requestMailCode(request)
            for (index in 0 until 60) {
                if (mCountDownTime.value!! == -1) {
                    cancel()
                } else {
                    mCountDownTime.postValue(60 - index)
                    delay(1000)
                    if (index == 59) {
                        cancelMailCheckCode()
                        cancel()
                    }
                }
            }
        }, 0L, null)
    }

    /**
     * 取消获取验证码
     */
    fun cancelMailCheckCode() {
        // Does the same job as cancelCheckCode on the same LiveData, so it also stops an SMS
        // countdown.
        if (mCountDownTime.value!! >= 0) {
            mCountDownTime.postValue(-1)
        }
    }

    /**
     * 倒计时是否已经结束
     */
    fun isTimerCompleted(): Boolean {
        return mCountDownTime.value!! == -1;
    }


    /**
     * 请求服务器获取当前用户信息
     */
    fun requestUserInfo(success: (() -> Unit)? = null, failed: (() -> Unit)? = null) {
        // With no token, no request is sent; failed is handed to ExecutorUtil.mainThread with
        // 1_000 instead of being called directly.
        if (TextUtils.isEmpty(App.localUserInfo.mToken)) {
            ExecutorUtil.mainThread(1_000) {
                failed?.invoke()
            }
            return
        }
        launch(null, {
            App.localUserInfo.updateCommonInfo(it.mData)
            success?.invoke()
        }, {
            // A failed user-info request clears the stored token, so later calls take the early
            // no-token path.
            App.localUserInfo.updateToken("")
            failed?.invoke()
        }, {
            val request = RUserInfo()
            request.signature()
            HttpManager.getInstance().serviceApi.requestUserInfo(request)
        })
    }

    /**
     * 获取用户推流URL
     */
    fun requestPushStreamUrl(success: (PushStreamUrlR) -> Unit, failed: (() -> Unit)? = null) {
        launch(null, {
            success(it.mData)
        }, {
            failed?.invoke()
        }, {
            val request = BaseHttpBean()
            // Zero means no parent uid, so the room id is only set when it is non-zero.
            if (App.localUserInfo.mMemberParentUid != 0) {
                request.mRoomId = App.localUserInfo.mMemberParentUid
            }
            request.signature()
            HttpManager.getInstance().serviceApi.requestPushNetStreamUrl(request)
        })
    }

    /**
     * 通知平台， 利用本地推流直播
     */
    fun noticeLocalPush(localPush: RLocalPush, failure: (() -> Unit), success: () -> Unit) {
        launch(null, {
            success.invoke()
        }, {
            failure()
        }, {
            // The sign is computed over the RLocalPush fields with SignUtil rather than
            // signature(), and it must be set before the request is sent.
            localPush.mSign = SignUtil.createSign(localPush, RLocalPush::class.java)
            HttpManager.getInstance().serviceApi.localNoticeNetstream(localPush)
        })
    }

    /**
     * 获取在线直播间的信息
     */
    fun requestRoomInfo(success: (RCreateRoom) -> Unit) {
        launch(null, {
            // The loading dialog is dismissed on both success and failure, so a dialog shown by
            // the caller does not stay open.
            dismissLoadingDialog()
            success(it.mData)
        }, {
            dismissLoadingDialog()
        }, {
            val request = BaseHttpBean()
            request.signature()
            HttpManager.getInstance().serviceApi.requestRoomInfo(request)
        })
    }

    /**
     * 微信支付
     *
     * @param productId 商品id
     */
    fun buyVasByWechat(
        productId: Int,
        success: (WxPayR) -> Unit,
        failed: (BaseException) -> Unit
    ) {
        // Clearing the old result first means a failed purchase leaves mWxPayR null.
        mWxPayR = null
        launch(null, {
            mWxPayR = it.mData
            success(it.mData)
        }, {
            failed(it)
        }, {
            val wxPay = RWxPay()
            wxPay.mProductId = productId
            wxPay.signature()
            HttpManager.getInstance().serviceApi.buyVasByWechat(wxPay)
        })
    }

    /**
     * 查询支付订单
     *
     * @param orderSn 订单编号
     */
    fun queryOrderStatus(orderSn: String, success: (PayOrderR) -> Unit) {
        // No failure handler is passed, and success runs only when the response carries data.
        launch(null, {
            if (it.mData != null) {
                success(it.mData)
            }
        }, null, {
            val payOrder = RPayOrder(orderSn)
            payOrder.signature()
            HttpManager.getInstance().serviceApi.queryOrderStatus(payOrder)
        })
    }

    /**
     * 验证邮箱
     *
     * @param strEmail 待验证的字符串
     * @return 是否符合邮箱格式
     */
    fun isEmail(strEmail: String): Boolean {
        val strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"
        val patternBuilder = Pattern.compile(strPattern)
        return patternBuilder.matcher(strEmail).matches()
    }

}
