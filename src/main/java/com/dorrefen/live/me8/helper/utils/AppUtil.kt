/*
 * Asks the system ActivityManager about the running app: the top and base activity of the most
 * recent task, and whether a service appears among up to 50 running services. Every check is an
 * exact, case-sensitive match on the full class name.
 */
package com.dorrefen.live.me8.helper.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import com.dorrefen.live.me8.helper.App

/**
 * 判断指定的Activity是否位于栈顶
 */
@Synchronized
fun isActivityTop(className: String): Boolean {
    val am = App.mInstance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val list: List<ActivityManager.RunningTaskInfo> = am.getRunningTasks(1)
    if (list.isNotEmpty()) {
        val componentName: ComponentName? = list[0].topActivity
        // A null topActivity makes the left side null, and the nullable equals then returns false
        // because className is not null.
        if (componentName?.className.equals(className, ignoreCase = false)) return true
    }
    return false
}

/**
 * 判断当前任务栈底的Activity是否为指定的类
 */
fun isAppRunning(className: String): Boolean {
    val am = App.mInstance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val list: List<ActivityManager.RunningTaskInfo> =
        am.getRunningTasks(1)
    if (list.isNotEmpty()) {
        val componentName: ComponentName? = list[0].baseActivity
        if (componentName?.className.equals(className, ignoreCase = false)) return true
    }
    return false
}

fun isServiceRunning(context: Context, serviceClassName: String): Boolean {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runServices = am.getRunningServices(50)
    if (runServices.size <= 0) {
        return false
    }
    for (i in 0 until runServices.size) {
        // serviceClassName must be the fully qualified class name, as stored in the service's
        // ComponentName.
        if (runServices[i].service.className == serviceClassName) {
            return true
        }
    }
    return false
}
