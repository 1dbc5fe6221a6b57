/*
 * Helpers for the system navigation bar. They toggle it through system UI flags, estimate whether
 * the device has one, detect whether a window currently draws one, and read its height from
 * framework resources.
 */
package com.dorrefen.live.me8.helper.utils

import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.dorrefen.live.me8.helper.App

fun Window.switchNavigationBar(isShow: Boolean) {
    //导航栏
    if (isShow) {
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    } else {
        // Sticky immersive mode hides the bar and lets a swipe bring it back briefly, after which
        // it hides again.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

    }
}

fun checkDeviceHasNavigationBar(): Boolean {
    var hasNavigationBar = false;
    val rs = App.mInstance.resources
    var id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
    if (id > 0) {
        hasNavigationBar = rs.getBoolean(id);
    }
    // The emulator property qemu.hw.mainkeys, read through reflection, overrides the resource
    // value: "1" means no bar and "0" means a bar. Any failure leaves the resource value in place.
    try {
        val systemPropertiesClass = Class.forName("android.os.SystemProperties");
        val m = systemPropertiesClass.getMethod("get", String::class.java);
        val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String;
        if ("1" == navBarOverride) {
            hasNavigationBar = false;
        } else if ("0" == navBarOverride) {
            hasNavigationBar = true;
        }
    } catch (e: Exception) {
    }
    return hasNavigationBar
}

fun Window.isExistNavigationBar(): Boolean {
    val decorView = decorView as ViewGroup
    // Looks through the decor view's direct children for one whose resource entry name is
    // navigationBarBackground.
    for (i in 0 until decorView.childCount) {
        val child = decorView.getChildAt(i)
        child.context.packageName
        if (child.id != View.NO_ID) {
            val resourceEntryName = decorView.resources.getResourceEntryName(child.id)
            if ("navigationBarBackground" == resourceEntryName) {
                return true
            }
        }
    }
    return false
}

fun getNavigationBarHeight(): Int {
    var result = 0
    try {
        val rs = App.mInstance.resources
        val id: Int = rs.getIdentifier("navigation_bar_height", "dimen", "android")
        // Returns 0 when the framework dimension is not defined or the lookup throws.
        if (id > 0) {
            result = rs.getDimensionPixelSize(id)
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return result
}
