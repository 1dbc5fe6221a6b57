/*
 * Tracks and controls the soft keyboard for one view and its activity. An instance holds the view
 * weakly and installs a global-layout listener that compares the visible window frame with the
 * screen height. It calls back only when the shown or hidden state flips. addKeyBoardListener must
 * run before removeKeyBoardListener, which detaches the stored listener. Companion helpers show or
 * hide the input method through InputMethodManager and work out a keyboard height from values kept
 * by MMKVUtil, adjusted by the navigation bar size.
 */
package com.dorrefen.live.me8.helper.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS
import com.dorrefen.live.me8.helper.App
import java.lang.ref.WeakReference
import kotlin.math.abs

class KeyBoardUtil(view: View) {
    private val mVisibleRect by lazy { Rect() }
    private val mScreenSize = getRawScreenSize()
    private var mIsKeyboardShowing = false
    /**
     * Held weakly so this helper does not keep the view alive; once the view is collected, both
     * add and remove return without doing anything.
     */
    private val mWrView: WeakReference<View> = WeakReference(view)
    private var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    companion object {

        /**
         * 显示输入法
         * @param view
         */
        fun showInputMethod(view: View?) {
            val inputManager =
                App.mInstance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(view, 0)
        }

        /**
         *  隐藏输入法
         */
        fun hideInputMethod(activity: Activity?) {
            activity ?: return
            val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides only when the manager is active and some view holds focus, because that view's
            // window token is needed for the call.
            if (inputManager.isActive) {
                val focusView = activity.currentFocus
                if (focusView != null) {
                    inputManager.hideSoftInputFromWindow(
                        focusView.windowToken,
                        HIDE_NOT_ALWAYS
                    )
                }
            }
        }

        fun isSoftInputShow(activity: Activity): Boolean {
            // Without a decor view the window is not set up yet, so the answer is false.
            val decorView = activity.window.peekDecorView()
            if (decorView != null) {
                val inputManager = App.mInstance
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Judged from the manager state and window focus, not from any measured height.
                return inputManager.isActive && activity.window.currentFocus != null
            }
            return false
        }

        fun getKeyBoardHeight(window: Window): Int {
            val height = MMKVUtil.decodeInt(KEYBOARD_HEIGHT)
            val hasNavigationBar = MMKVUtil.decodeBoolean(HAS_NAVIGATION_BAR)
            val isExistNavigationBar = window.isExistNavigationBar()
            // When the stored navigation-bar flag is true, the bar height is subtracted whether or
            // not the window shows a bar now. For example, a stored 900 px with a 126 px bar gives
            // 774. Unset keys read as 0 and false, so the result is then 0.
            return when {
                hasNavigationBar && isExistNavigationBar -> height - getNavigationBarHeight()
                hasNavigationBar && isExistNavigationBar.not() -> height - getNavigationBarHeight()
                else -> height
            }
        }
    }

    /**
     * 增加键盘监听，
     */
    fun addKeyBoardListener(listener: (Boolean, Int) -> Unit) {
        val view = mWrView.get() ?: return
        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            view.getWindowVisibleDisplayFrame(mVisibleRect)
            val heightDiff = abs(mScreenSize[1] - mVisibleRect.bottom)
            // keyboard counts as shown once it covers more than a third of the screen height
            val isKeyboardShown = heightDiff > mScreenSize[1] / 3
            // Fires only on a transition, so repeated layout passes in the same state don't call
            // the listener again.
            if (mIsKeyboardShowing && !isKeyboardShown || !mIsKeyboardShowing && isKeyboardShown) {
                mIsKeyboardShowing = isKeyboardShown
                if (isKeyboardShown) {
                    listener(isKeyboardShown, heightDiff)
                } else {
                    listener(isKeyboardShown, heightDiff)
                }
            }
        }
        // Kept so removeKeyBoardListener can detach it; each call replaces the stored reference.
        mGlobalLayoutListener = globalLayoutListener
        view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * 移除键盘监听
     */
    fun removeKeyBoardListener() {
        val view = mWrView.get() ?: return
        view.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
        mGlobalLayoutListener = null
    }
}
