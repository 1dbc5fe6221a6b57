/*
 * Shows a small fixed-size loading dialog with a spinning indicator and an optional caption.
 * setInit stores whether the dialog can be cancelled and the caption text. The window and view
 * setup read those values, so setInit has to be called before they run.
 */
package com.dorrefen.live.me8.helper.ui.dialog

import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingDialog
import com.dorrefen.live.me8.helper.databinding.DialogLoadingBinding
import com.dorrefen.live.me8.helper.utils.clipViewRoundRect
import com.dorrefen.live.me8.helper.utils.dp2px

class LoadingDialog : BaseBindingDialog<DialogLoadingBinding>() {

    private var isCancel: Boolean = true
    private var mTitle: String = ""

    override fun initStyle() {
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme2)
    }

    override fun initWindow(animation: Int) {
        val window = this.dialog!!.window!!
        window.decorView.clipViewRoundRect(dp2px(10f))
        val params = window.attributes
        // The window is an 80 dp square with a light dim of 0.3 behind it, and its animation is
        // fixed rather than taken from the animation parameter.
        params.width = dp2px(80f).toInt()
        params.height = dp2px(80f).toInt()
        params.dimAmount = 0.3f
        isCancelable = isCancel
        params.windowAnimations = R.style.DialogAnimation2
        window.attributes = params
    }

    fun setInit(isCancelable: Boolean, title: String) {
        isCancel = isCancelable
        mTitle = title
    }

    override fun initData() {

    }

    override fun initView() {
        mBinding.aivLoading.start()
        mBinding.tvTip.text = mTitle
    }

    /**
     * The indicator is stopped while the binding is still available, before the base class tears
     * down.
     */
    override fun onDestroy() {
        mBinding.aivLoading.stop()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.dialog_loading
}
