/*
 * Shows and copies the push and pull stream URLs held by the activity-scoped CameraViewModel. The
 * text fields observe the view model's LiveData, so pressing generate only asks the view model for
 * a new push URL, and the result reaches the fields through those observers. Each copy button puts
 * its field's current text on the clipboard and confirms with a toast. The window has a fixed size
 * of 208 by 221 dp.
 */
package com.dorrefen.live.me8.helper.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingDialog
import com.dorrefen.live.me8.helper.databinding.DialogNetworkConfigurationBinding
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.dp2px
import com.dorrefen.live.me8.helper.viewmodel.CameraViewModel

class NetworkConfigurationDialog : BaseBindingDialog<DialogNetworkConfigurationBinding>() {
    private lateinit var mViewModel: CameraViewModel
    override fun initWindow(animation: Int) {
        val window = this.dialog!!.window!!
        val params = window.attributes
        params.width = dp2px(208f).toInt()
        params.height = dp2px(221f).toInt()
        params.windowAnimations = animation
        window.attributes = params
    }

    override fun initView() {
        super.initView()
        // Sharing the activity's view model keeps the URLs available after the dialog closes and
        // reopens.
        mViewModel = ViewModelProvider(requireActivity())[CameraViewModel::class.java]
        // The fields follow the LiveData values, so a regenerated URL shows at once. A null value
        // leaves the field empty.
        mViewModel.mPushStreamUrl.observe(viewLifecycleOwner) { mBinding.etPushStream.setText(it) }
        mViewModel.mPullStreamUrl.observe(viewLifecycleOwner) { mBinding.etPullStream.setText(it) }
    }

    override fun initListener() {
        mBinding.setListener(this)
    }

    override fun getLayoutId(): Int = R.layout.dialog_network_configuration

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_generate -> {
                // Nothing is written to the fields here. Any new value appears only when the view
                // model updates mPushStreamUrl.
                mViewModel.requestPushStreamUrl()
            }
            R.id.tv_push_stream_copy -> {
                // The copy uses whatever the field currently shows, including any edits the user
                // made, not the view model's value.
                val clipboard = requireContext().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", mBinding.etPushStream.text)
                clipboard.setPrimaryClip(clip)
                ToastUtil.show("Copied to the clipboard")
            }
            // This branch works the same way as the push copy, but reads the pull stream field.
            R.id.tv_pull_stream_copy -> {
                val clipboard = requireContext().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", mBinding.etPullStream.text)
                clipboard.setPrimaryClip(clip)
                ToastUtil.show("Copied to the clipboard")
            }
        }
    }
}
