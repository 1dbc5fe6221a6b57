package com.dorrefen.live.me8.helper.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorUtil {

    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val mThread: ExecutorService = Executors.newFixedThreadPool(2)

    /**
     * Always posts to the main looper, so even with delay 0 the runnable runs later, never inline.
     */
    fun mainThread(delay: Long = 0, runnable: () -> Unit) {
        mHandler.postDelayed({
            runnable()
        },delay)
    }

    fun ioThread(delay: Long = 0,task:()->Unit) {
        // The sleep runs on the pool thread, not the calling one. The pool runs at most two tasks
        // at once; execute lets a task's exception reach the thread's uncaught-exception handler.
        mThread.execute {
            if (delay > 0){
                SystemClock.sleep(delay)
            }
            task()
        }
    }
}
