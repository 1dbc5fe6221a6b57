/*
 * Shows a rounded confirmation dialog with a tip and two tappable texts, each of which runs its
 * optional callback and then closes the dialog. The constructor values fill the texts in initView,
 * and the public setters write straight to the bound views rather than to those fields. The window
 * is sized as a fraction of the screen depending on orientation. It can also keep the navigation
 * bar hidden while the dialog is shown.
 */
package com.dorrefen.live.me8.helper.ui.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingDialog
import com.dorrefen.live.me8.helper.databinding.DialogConfirmBinding
import com.dorrefen.live.me8.helper.utils.AutoSizeUtil
import com.dorrefen.live.me8.helper.utils.clipViewRoundRect
import com.dorrefen.live.me8.helper.utils.dp2px
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.utils.switchNavigationBar
import kotlin.math.max
import kotlin.math.min

class ConfirmDialog(
    private val mTip: String,
    private val mLeftViewText: String,
    private val mRightViewText: String,
    private val mCenterViewText: String = "",
    private val mIsCancelable: Boolean = true,
    private val mIsShowNavigation: Boolean = false,
) : BaseBindingDialog<DialogConfirmBinding>() {
    /**
     * Set through the listener setters. A null task still lets its button dismiss the dialog.
     */
    private var mLeftViewTask: (() -> Unit)? = null
    private var mCenterViewTask: (() -> Unit)? = null
    private var mRightViewTask: (() -> Unit)? = null

    override fun initStyle() {
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme2)
    }

    override fun initWindow(animation: Int) {
        // This method has no null handling, so it relies on the dialog and its window already
        // existing.
        val window = this.dialog!!.window!!
        window.decorView.clipViewRoundRect(dp2px(10f))
        val params = window.attributes
        val screenSize = getScreenSize()
        // The code uses min or max of the two screen sizes, so it does not depend on which side
        // getScreenSize lists first. For example, a 1080 by 2340 screen in portrait gives 864 by
        // 486, and in landscape gives 1053 by 585.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (min(screenSize[0], screenSize[1]) * 0.8f).toInt()
            params.height = (min(screenSize[0], screenSize[1]) * 0.45f).toInt()
        } else {
            params.width = (max(screenSize[0], screenSize[1]) * 0.45f).toInt()
            params.height = (max(screenSize[0], screenSize[1]) * 0.25f).toInt()
        }
        params.windowAnimations = animation
        window.attributes = params
        // When mIsCancelable is false, back presses and outside touches do not close the dialog.
        isCancelable = mIsCancelable
    }

    override fun initData() {

    }

    override fun initView() {
        mBinding.tvTip.text = mTip
        mBinding.tvLeftViewText.text = mLeftViewText
        mBinding.tvRightViewText.text = mRightViewText
    }

    override fun onPreCreate(savedInstanceState: Bundle?) {
        super.onPreCreate(savedInstanceState)
        AutoSizeUtil.setDensity(App.mInstance, requireActivity(), true);
    }


    override fun initListener() {
        mBinding.setListener(this)
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This only runs when the fragment is shown as a dialog, because otherwise there is no
        // dialog window to adjust.
        if (mIsShowNavigation && this.showsDialog) {
            // Keep the window non-focusable while hiding the navigation bar, then restore focus
            val window = this.dialog!!.window
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            // The system can bring the bar back, for example after a touch. The listener hides it
            // again whenever the reported visibility returns to SYSTEM_UI_FLAG_VISIBLE.
            dialog!!.window!!.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    dialog!!.window!!.switchNavigationBar(false)
                }
            }
            dialog!!.window!!.switchNavigationBar(false)
            // Posting the task defers clearing the flag until the decor view's queue runs it,
            // after this method has returned and the bar has been hidden.
            dialog!!.window!!.decorView.post {
                dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    override fun onClick(v: View?) {
        // The callback runs before dismiss, so it still executes while the dialog is showing.
        // Clicks on any other view ids do nothing.
        when (v?.id) {
            R.id.tv_left_view_text -> {
                mLeftViewTask?.invoke()
                dismiss()
            }
            R.id.tv_right_view_text -> {
                mRightViewTask?.invoke()
                dismiss()
            }
        }
    }

    /**
     * The resource overloads resolve the string at call time through this fragment's resources.
     */
    fun setTip(@StringRes textResId: Int) {
        mBinding.tvTip.text = resources.getString(textResId)
    }

    fun setTip(text: String) {
        mBinding.tvTip.text = text
    }

    fun setLeftViewText(@StringRes textResId: Int) {
        mBinding.tvLeftViewText.text = resources.getString(textResId)
    }

    fun setLeftViewText(text: String) {
        mBinding.tvLeftViewText.text = text
    }

    fun setRightViewText(@StringRes textResId: Int) {
        mBinding.tvRightViewText.text = resources.getString(textResId)
    }

    fun setRightViewText(text: String) {
        mBinding.tvRightViewText.text = text
    }

    fun setLeftViewListener(task: () -> Unit) {
        mLeftViewTask = task
    }

    fun setCenterViewListener(task: () -> Unit) {
        mCenterViewTask = task
    }

    fun setRightViewListener(task: () -> Unit) {
        mRightViewTask = task
    }
}
