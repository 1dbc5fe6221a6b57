/*
 * Collects an IP address from the user and turns it into an RTMP push URL. The URL is stored on
 * the activity-scoped CameraViewModel, so other screens of the same activity see it. Confirming
 * with an empty field shows a toast and keeps the dialog open. Every dismissal hides the soft
 * keyboard.
 */
package com.dorrefen.live.me8.helper.ui.dialog

import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingDialog
import com.dorrefen.live.me8.helper.databinding.DialogLocalNetworkConfigurationBinding
import com.dorrefen.live.me8.helper.utils.KeyBoardUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.dp2px
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.viewmodel.CameraViewModel

class LocalNetworkConfigurationDialog : BaseBindingDialog<DialogLocalNetworkConfigurationBinding>() {

    private lateinit var mViewModel: CameraViewModel
    override fun initWindow(animation: Int) {
        val window = this.dialog!!.window!!
        val params = window.attributes
        getScreenSize()
        params.width = dp2px(208f).toInt()
        // The width is fixed at 208 dp, and the height wraps the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.windowAnimations = animation
        window.attributes = params
    }

    override fun initView() {
        super.initView()
        // The view model is scoped to the activity, so the value written on confirm outlives this
        // dialog.
        mViewModel = ViewModelProvider(requireActivity())[CameraViewModel::class.java]
    }

    override fun initListener() {
        mBinding.setListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel_ip -> {
                dismiss()
            }
            R.id.tv_yes -> {
                if (mBinding.etPushStreamIp.text.isEmpty()) {
                    ToastUtil.show("IP is empty")
                    return
                }
                mViewModel.mKeyIPUrl = "rtmp://" + mBinding.etPushStreamIp.text + ":1935/live/neolive"
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // onDismiss runs for every way the dialog closes, so the keyboard is hidden on cancel,
        // confirm and back alike.
        KeyBoardUtil.hideInputMethod(requireActivity())
        super.onDismiss(dialog)
    }

    override fun getLayoutId(): Int = R.layout.dialog_local_network_configuration
}
