/*
 * Base fragment that inflates its layout once and keeps the root view, so a recreated view reuses
 * it and the initView, initListener and initData hooks run only on the first onViewCreated.
 * Subclasses that opt in through isNeedEvent are registered with EventBus in onStart and
 * unregistered in onDestroy, and they receive events in handleMessage. Helpers decode a resource
 * bitmap as the activity window or decorView background, and start an activity with a scene
 * transition before finishing the current one.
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

import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.model.message.BaseMessageEvent
import com.dorrefen.live.me8.helper.utils.AutoSizeUtil
import com.dorrefen.live.me8.helper.utils.BitmapUtil
import com.dorrefen.live.me8.helper.utils.getRawScreenSize
import com.dorrefen.live.me8.helper.utils.getScreenSize

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), View.OnClickListener {

    /**
     * Cleared after the first onViewCreated, so the cached view does not get listeners or data
     * loaded twice.
     */
    private var mIsNeedLoad = true

    /**
     * Kept after the view is destroyed, so onCreateView returns the same view instead of inflating
     * again.
     */
    protected var mCreateView: View? = null

    protected abstract fun getLayoutId(): Int

    /**
     * Return true to get EventBus registration and calls to handleMessage.
     */
    protected open fun isNeedEvent(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mCreateView == null) {
            mCreateView = inflater.inflate(getLayoutId(), container, false)
        }
        return mCreateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (mIsNeedLoad) {
            initView()
            initListener()
            initData()
            mIsNeedLoad = false
        }
    }

    protected open fun initView() {}
    protected open fun initListener() {}
    protected open fun initData() {}
    override fun onClick(v: View?) {}

    override fun onResume() {
        // Density is set again on every resume; requireActivity throws if the fragment is not
        // attached.
        AutoSizeUtil.setDensity(App.mInstance, requireActivity())
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times, and EventBus throws if the same subscriber registers twice,
        // hence the isRegistered check.
        if (isNeedEvent() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering here rather than in onStop keeps events arriving while the fragment is
        // stopped.
        if (isNeedEvent()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handleMessage(message: BaseMessageEvent<*>) {}

    /**
     * 加载背景图片，设置到 activity 的 window 或 decorView 上
     * @param resourceId
     */
    protected fun loadBackground(resourceId: Int, isSetWindowBg: Boolean = true, isLoadAsyn: Boolean = true, isBgScale: Boolean = true) {
        // Target size is the raw screen size for a window background; otherwise it is the
        // decorView size.
        var tempWidth: Int = 0
        var tempHeight: Int = 0
        if (isSetWindowBg) {
            val size = getRawScreenSize()
            tempWidth = size[0]
            tempHeight = size[1]
        } else {
            val decorView = this@BaseFragment.activity?.window?.decorView
            if (decorView != null) {
                tempWidth = decorView.width
                tempHeight = decorView.height
            }
            // Before layout, for example when called from initView, the decorView is 0x0, so the
            // screen size is used.
            if (tempWidth == 0 || tempHeight == 0) {
                val size = getScreenSize()
                tempWidth = size[0]
                tempHeight = size[1]
            }
        }
        if (isLoadAsyn) {
            // The bitmap is decoded on IO and set on Main, as views must be changed on the UI
            // thread; lifecycleScope cancels this if the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                val drawable: BitmapDrawable
                // When isBgScale is false, the resource is decoded at full size and the computed
                // size is unused.
                if (isBgScale) {
                    val bitmapByResource = BitmapUtil.getBitmapByResource(resourceId, tempWidth, tempHeight)
                    drawable = BitmapDrawable(resources, bitmapByResource)
                } else {
                    val bitmap = BitmapFactory.decodeResource(App.mInstance.resources, resourceId)
                    drawable = BitmapDrawable(resources, bitmap)
                }
                withContext(Dispatchers.Main) {
                    _setBackground(isSetWindowBg, drawable)
                }
            }
        } else {
            val drawable = if (isBgScale) {
                val bitmapByResource = BitmapUtil.getBitmapByResource(resourceId, tempWidth, tempHeight)
                BitmapDrawable(resources, bitmapByResource)
            } else {
                val bitmap = BitmapFactory.decodeResource(App.mInstance.resources, resourceId)
                BitmapDrawable(resources, bitmap)
            }
            _setBackground(isSetWindowBg, drawable)
        }
    }

    /**
     * If the fragment is detached, the activity is null and nothing is set.
     */
    fun _setBackground(isSetWindowBg: Boolean, drawable: Drawable) {
        if (isSetWindowBg) {
            this@BaseFragment.activity?.window?.setBackgroundDrawable(drawable)
        } else {
            val view = this@BaseFragment.activity?.window?.decorView
            view?.background = drawable
        }
    }

    /**
     * The activity finishes only after the delay, 650 ms by default, so the transition can play;
     * it is skipped if the fragment is destroyed first.
     */
    protected fun finishActivity(intent: Intent, delay: Long = 650L) {
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle())
        lifecycleScope.launch(Dispatchers.Main) {
            delay(delay)
            this@BaseFragment.activity?.finishAfterTransition()
        }
    }
}
