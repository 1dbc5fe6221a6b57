/*
 * Base activity that wires shared setup into the lifecycle: onCreate registers the activity with
 * ActivityManagerUtil, applies density and optional immersive mode, sets the layout, then calls
 * initView, initListener and initData in that order. onStart and onDestroy register and unregister
 * with the default EventBus when isNeedEvent is true, and onDestroy also clears backgrounds. The
 * open is… hooks let subclasses switch each behaviour off, and helpers load background bitmaps and
 * start another activity before finishing this one.
 */
package com.dorrefen.live.me8.helper.base

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.lifecycle.lifecycleScope

import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.model.message.BaseMessageEvent
import com.dorrefen.live.me8.helper.utils.ActivityManagerUtil
import com.dorrefen.live.me8.helper.utils.AutoSizeUtil
import com.dorrefen.live.me8.helper.utils.BitmapUtil
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.KeyBoardUtil
import com.dorrefen.live.me8.helper.utils.getRawScreenSize
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.utils.isTouchFocusView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基础Activity类
 **/
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {


    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityManagerUtil.addActivity(this)
        // Density and immersive mode are applied before super.onCreate, so they are in place
        // before any view is created.
        AutoSizeUtil.setDensity(App.mInstance, this, isPortrait())
        if (isFitStatusBar()) {
            ImmersiveModeUtil.setDefaultImmersiveMode(this, isFontColorDark())
        }
        super.onCreate(savedInstanceState)
        // Binding subclasses are skipped here because BaseBindingActivity.initView sets the
        // content view itself through data binding.
        if (this !is BaseBindingActivity<*>) {
            setContentView(getLayoutId())
        }
        // initView runs first so that initListener and initData can rely on views it prepared.
        initView()
        initListener()
        initData()
    }

    /**
     * 全局点击界面隐藏软键盘
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The event is always passed on to super afterwards, so hiding the keyboard never swallows
        // a touch.
        if (isAutoHideKeyBoard()) {
            hideSoftKeyBoard(event)
        }
        return super.dispatchTouchEvent(event)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground; the isRegistered check keeps a second
        // register call from reaching EventBus, which rejects duplicate registration.
        if (isNeedEvent() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    @CallSuper
    override fun onPause() {
        KeyBoardUtil.hideInputMethod(this)
        super.onPause()
    }

    @CallSuper
    override fun onRestart() {
        super.onRestart()
        // Reapplies the same density setting as onCreate when the activity comes back from the
        // stopped state.
        AutoSizeUtil.setDensity(App.mInstance, this, isPortrait())
    }

    @CallSuper
    override fun onClick(v: View?) {
    }

    @CallSuper
    override fun onDestroy() {
        ActivityManagerUtil.removeActivity(this)
        // Uses the same isNeedEvent check as onStart, so the hook must return the same value both
        // times for register and unregister to pair up.
        if (isNeedEvent())
            EventBus.getDefault().unregister(this)
        cancelBackground()
        super.onDestroy()
    }

    /**
     * Defaults: event bus on, keyboard auto hide on, immersive status bar on with light status bar
     * font, portrait density.
     */
    protected open fun isNeedEvent(): Boolean {
        return true
    }

    protected open fun isAutoHideKeyBoard(): Boolean {
        return true
    }

    protected open fun isFitStatusBar(): Boolean {
        return true
    }

    protected open fun isFontColorDark(): Boolean {
        return false
    }

    protected open fun isPortrait(): Boolean {
        return true
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int
    protected abstract fun initView()
    protected open fun initListener() {}
    protected open fun initData() {}

    /**
     * Gives every subclass a subscriber method, which EventBus needs for register to succeed;
     * subclasses override it to receive BaseMessageEvent posts on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handleMessage(message: BaseMessageEvent<*>) {
    }

    /**
     * Acts only on ACTION_DOWN, only when a focused view attached to a window exists, and only
     * when the touch is outside it; tapping inside the focused EditText keeps the keyboard up.
     * Exceptions are printed so touch dispatch continues.
     */
    private fun hideSoftKeyBoard(event: MotionEvent) {
        try {
            if (event.action != MotionEvent.ACTION_DOWN) {
                return
            }
            val currentFocus: View? = currentFocus
            if (currentFocus == null || currentFocus.windowToken == null) return
            if (isTouchFocusView(event, currentFocus)) {
                return
            }
            KeyBoardUtil.hideInputMethod(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置Activity 动画 或动画样式
     */
    @CallSuper
    protected fun setActivityAnimation() {
        lifecycleScope.launch(Dispatchers.Main) {
        }
    }

    /**
     * 设置界面或窗体背景
     * */
    @CallSuper
    protected fun loadBackground(
        @DrawableRes resourceId: Int,
        isSetWindowBg: Boolean = true,
        isLoadAsyn: Boolean = true,
        isBgScale: Boolean = true
    ) {
        // For the window the raw screen size is used; for the decor view its own size, falling
        // back to getScreenSize while it is still 0, as in onCreate before the first layout.
        var tempWidth = 0
        var tempHeight = 0
        if (isSetWindowBg) {
            val screenSize = getRawScreenSize()
            tempWidth = screenSize[0]
            tempHeight = screenSize[1]
        } else {
            window?.decorView?.let {
                tempWidth = it.width;
                tempHeight = it.height
            }
            if (tempWidth == 0 || tempHeight == 0) {
                val screenSize = getScreenSize()
                tempWidth = screenSize[0]
                tempHeight = screenSize[1]
            }
        }
        // Copied into vals so the coroutine below captures fixed values.
        val width = tempWidth
        val height = tempHeight
        // The async path decodes on Dispatchers.IO and switches to Main only to set the drawable;
        // as it runs in lifecycleScope, it is cancelled if the activity is destroyed first. The
        // sync path decodes on the calling thread.
        if (isLoadAsyn) {
            lifecycleScope.launch(Dispatchers.IO) {
                // isBgScale picks a bitmap sized by BitmapUtil to width by height; otherwise the
                // resource is decoded at its full size.
                val bitmapDrawable = if (isBgScale) {
                    BitmapUtil.getBitmapByResource(resourceId, width, height).toDrawable(resources)
                } else {
                    val bitmap =
                        BitmapFactory.decodeResource(App.mInstance.resources, resourceId)
                    bitmap.toDrawable(resources)
                }
                withContext(Dispatchers.Main) {
                    _setBackground(isSetWindowBg, bitmapDrawable)
                }
            }
        } else {
            val bitmapDrawable = if (isBgScale) {
                BitmapUtil.getBitmapByResource(resourceId, width, height).toDrawable(resources)
            } else {
                val bitmap =
                    BitmapFactory.decodeResource(App.mInstance.resources, resourceId)
                bitmap.toDrawable(resources)
            }
            _setBackground(isSetWindowBg, bitmapDrawable)
        }
    }

    @CallSuper
    fun _setBackground(isSetWindowBg: Boolean, drawable: Drawable) {
        // Must run on the main thread, as both paths of loadBackground ensure.
        if (isSetWindowBg) {
            window?.setBackgroundDrawable(drawable)
        } else {
            window?.decorView?.background = drawable
        }
    }

    /**
     * 清除窗体与界面背景
     * */
    @CallSuper
    private fun cancelBackground() {
        // Clears both targets, whichever one loadBackground set.
        window?.setBackgroundDrawable(null)
        window?.decorView?.background = null
    }

    /**
     * 跳转后延时结束当前Activity
     * */
    @CallSuper
    protected fun finishActivity(intent: Intent, delay: Long = 660L) {
        // Starts the target with a scene transition, waits delay ms (660 by default), then
        // finishes with the exit transition; the wait runs in lifecycleScope, so it is cancelled
        // if this activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            startActivity(
                intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this@BaseActivity).toBundle()
            )
            delay(delay)
            finishAfterTransition()
        }
    }

}
