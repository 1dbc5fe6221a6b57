/*
 * Base DialogFragment that gives subclasses a fixed setup order: onPreCreate runs before the
 * framework's onCreate, and the no-frame style is applied after it. The view is inflated from
 * getLayoutId, then initView, initListener and initData run in that order. onStart sizes the
 * dialog window to the display, and mIsReStart, set in onStop, makes every later start skip the
 * entry animation. Helpers decode a drawable resource, scaled to the screen or decor size, onto
 * the host activity's window or decorView. Others start an activity with a scene transition, then
 * dismiss the dialog or finish the host after a delay.
 */
package com.dorrefen.live.me8.helper.base

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.utils.BitmapUtil
import com.dorrefen.live.me8.helper.utils.getRawScreenSize
import com.dorrefen.live.me8.helper.utils.getScreenSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseDialog : DialogFragment(), View.OnClickListener {

    /**
     * Starts false, so the first onStart plays DialogAnimation1. onStop sets it true and nothing
     * here resets it, so every later onStart passes 0 and the dialog reappears without a window
     * animation.
     */
    protected var mIsReStart: Boolean = false
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected open fun onPreCreate(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Calling the hook before super.onCreate lets a subclass act before the fragment restores
        // its state. initStyle runs afterwards so setStyle is in place before the dialog is built.
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        initStyle()
    }

    override fun onClick(v: View?) {}

    override fun onStart() {
        super.onStart()
        if (mIsReStart) {
            initWindow(0)
        } else {
            initWindow(R.style.DialogAnimation1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because DialogFragment attaches the returned view to the dialog
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound first and listeners next, so both are in place when initData loads or
        // shows data.
        initView()
        initListener()
        initData()
    }

    open fun initView() {}
    open fun initListener() {}
    open fun initData() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removes any earlier add of this same instance before showing it again; run at once,
            // since a pending removal would clear the tag that show() gives. Exceptions
            // from either transaction are printed and swallowed, so a failed show leaves no dialog
            // and no crash.
            manager.beginTransaction().remove(this).commitNow()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected open fun initStyle() {
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme1)
    }

    protected open fun initWindow(@StyleRes animation: Int = R.style.DialogAnimation1) {
        // The !! require that the dialog and its window already exist, which holds from onStart
        // on. Calling this earlier throws.
        dialog!!.window!!.let {
            val params = it.attributes
            val displayMetrics = requireContext().resources.displayMetrics
            // Both sides come from the display metrics, so the window covers the display's
            // reported size rather than wrapping its content.
            params.width = displayMetrics.widthPixels
            params.height = displayMetrics.heightPixels
            // The animation is set on the window's current attributes. The assignment below pushes
            // the changed attributes back so the size and animation take effect.
            it.attributes.windowAnimations = animation
            it.attributes = params
        }
    }

    /**
     * 加载背景图片: 异步或同步解码后设置为窗口或 decorView 的背景
     *
     * @param resourceId
     * @param isBgScale  默认true, 按屏幕尺寸缩放
     * @param isSetWindowBg 默认true, 设置到窗口; false 设置到 decorView
     * @param isLoadAsyn 默认true, 在 IO 线程解码
     */
    protected fun loadBackground(
        @DrawableRes resourceId: Int,
        isSetWindowBg: Boolean = true,
        isLoadAsyn: Boolean = true,
        isBgScale: Boolean = true
    ) {
        // Zero means the size is not known yet. For a window background the raw screen size is
        // used. For the decorView, its laid-out size is used, falling back to getScreenSize when
        // either side is still 0 or there is no activity.
        var tempWidth = 0
        var tempHeight = 0
        if (isSetWindowBg) {
            val screenSize = getRawScreenSize()
            tempWidth = screenSize[0]
            tempHeight = screenSize[1]
        } else {
            val decorView = activity?.window?.decorView
            if (decorView != null) {
                tempWidth = decorView.width
                tempHeight = decorView.height
            }
            if (tempWidth == 0 || tempHeight == 0) {
                val screenSize = getScreenSize()
                tempWidth = screenSize[0]
                tempHeight = screenSize[1]
            }
        }

        if (isLoadAsyn) {
            // Decoding runs on IO inside lifecycleScope, so it is cancelled when the fragment is
            // destroyed. The result is applied on Main because views may only be changed there.
            lifecycleScope.launch(Dispatchers.IO) {
                val drawable = if (isBgScale) {
                    BitmapDrawable(
                        resources,
                        BitmapUtil.getBitmapByResource(resourceId, tempWidth, tempHeight)
                    )
                } else {
                    // The unscaled branch decodes at the resource's full size through the
                    // application's resources, so the computed width and height go unused.
                    BitmapDrawable(
                        resources, BitmapFactory.decodeResource(App.mInstance.resources, resourceId)
                    )
                }
                withContext(Dispatchers.Main) {
                    _setBackground(isSetWindowBg, drawable)
                }
            }
        } else {
            // The synchronous path decodes on the calling thread, normally the main one, so large
            // images can delay the UI.
            val drawable = if (isBgScale) {
                BitmapDrawable(
                    resources,
                    BitmapUtil.getBitmapByResource(resourceId, tempWidth, tempHeight)
                )
            } else {
                BitmapDrawable(
                    resources, BitmapFactory.decodeResource(App.mInstance.resources, resourceId)
                )
            }
            _setBackground(isSetWindowBg, drawable)
        }
    }

    /**
     * A null drawable clears the background. With no attached activity, nothing is changed.
     */
    fun _setBackground(isSetWindowBg: Boolean, drawable: Drawable?) {
        if (isSetWindowBg) {
            val wnd = activity?.window
            if (wnd != null) {
                wnd.setBackgroundDrawable(drawable)
            }
        } else {
            val decor = activity?.window?.decorView
            if (decor != null) {
                decor.background = drawable
            }
        }
    }


    override fun onStop() {
        // The flag is set before super.onStop, so it is already true at the next onStart.
        mIsReStart = true
        super.onStop()
    }

    /**
     * 判断当前dialog是否处于显示状态
     */
    fun isShowing(): Boolean =
        dialog?.isShowing ?: false

    protected fun dismissDialog(intent: Intent, delayTime: Long = 650L) {
        startActivity(
            intent,
            ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle()
        )
        // Dismisses after the delay (650 ms by default) so the scene transition starts while the
        // dialog is still visible. By then the covered host may have saved its state.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(delayTime)
            dismissAllowingStateLoss()
        }
    }

    protected fun finishActivity(intent: Intent, delay: Long = 660L) {
        // The activity is started from inside the coroutine, and after the delay (660 ms by
        // default) finishAfterTransition ends the host, playing its exit transition where one is
        // set.
        lifecycleScope.launch(Dispatchers.Main) {
            startActivity(
                intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle()
            )
            delay(delay)
            ActivityCompat.finishAfterTransition(requireActivity())
        }
    }

}
