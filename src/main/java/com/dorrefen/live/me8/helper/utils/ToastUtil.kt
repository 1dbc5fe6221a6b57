/*
 * Shows toasts through one shared Toast, created lazily, whose text and duration are rewritten on
 * every call. Calls made off the main thread are posted to it first. _show is synchronized, so
 * updates from different threads cannot interleave.
 */
package com.dorrefen.live.me8.helper.utils

import android.widget.Toast

import com.dorrefen.live.me8.helper.App

import kotlin.LazyThreadSafetyMode

object ToastUtil {

    private val mToast: Toast by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        Toast.makeText(App.mInstance, "", Toast.LENGTH_SHORT)
    }

    @Synchronized
    internal fun _show(content:String, duration: Int = Toast.LENGTH_SHORT){
        mToast.setText(content)
        mToast.setDuration(duration)
        mToast.show()
    }

    fun show(content:String, duration:Int = Toast.LENGTH_SHORT) {
        if(isMainThread()) _show(content, duration) else
        ExecutorUtil.mainThread {
            _show(content, duration)
        }
    }
}
