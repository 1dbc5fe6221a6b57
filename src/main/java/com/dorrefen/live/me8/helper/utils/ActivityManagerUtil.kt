/*
 * Keeps weak references to activities so they can be finished as a group without holding them in
 * memory. addActivity and removeActivity maintain the list. finishAllActivity closes every tracked
 * activity and can end the process. turnToLoginActivity keeps only LoginActivity instances and
 * starts one if none is tracked. Every method is synchronized on the object, so the shared list is
 * guarded by one lock.
 */
package com.dorrefen.live.me8.helper.utils

import android.app.Activity
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.ui.activity.LoginActivity
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

/**
 *   @desc : 管理Activity
 */
object ActivityManagerUtil {

    private val mActivityList by lazy { ArrayList<WeakReference<Activity>>() }

    /**
     * add Activity 添加Activity到栈
     */
    @Synchronized
    fun addActivity(activity: Activity) {
        mActivityList.add(WeakReference(activity))
    }

    /**
     * remove activity 移除Activity
     */
    @Synchronized
    fun removeActivity(activity: Activity?) {
        // This matches by instance, so other open activities of the same class stay tracked. A null
        // argument drops the entries whose referent has already been collected.
        mActivityList.removeAll({
            it.get() === activity
        })
    }

    /**
     * 遍历所有Activity并finish
     */
    @JvmOverloads
    @Synchronized
    fun finishAllActivity(isExit: Boolean = false) {
        // 遍历副本，removeActivity 会修改原列表
        mActivityList.toList().forEach {
            // When the activity is already collected, get() is null, and that call drops every
            // cleared entry at once.
            removeActivity(it.get())
            it.get()?.finish()
        }
        if (isExit)
            // The exit is handed to ExecutorUtil.mainThread with 1000 rather than run here, after
            // finish has been called on every tracked activity.
            ExecutorUtil.mainThread(1000) {
                exitProcess(0)
            }
    }

    @Synchronized
    fun turnToLoginActivity() {
        if (mActivityList.isEmpty())
            return
        var loginActivity: WeakReference<Activity>? = null
        val iterator = mActivityList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.get()?.javaClass == LoginActivity::class.java) {
                loginActivity = next
                break
            }
        }
        if (loginActivity == null) LoginActivity.start(App.mInstance)
        val listIterator = mActivityList.listIterator()
        while (listIterator.hasNext()) {
            val next =  listIterator.next()
            // A cleared reference also gives null here, so collected entries are removed along
            // with the finished ones.
            if (next.get()?.javaClass != LoginActivity::class.java) {
                next.get()?.finish()
                listIterator.remove()
            }
        }
    }
}
