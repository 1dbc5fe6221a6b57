/*
 * Base for one notification that a subclass describes through its id, channel and builder hooks.
 * sendNotification registers the channel on Android 8.0 and later, builds a fresh
 * NotificationCompat.Builder, lets the subclass fill it and posts it. Afterwards the subclass may
 * change mBuilder and call updateUI, which posts again under the same id and so replaces the
 * notification on screen.
 */
package com.dorrefen.live.me8.helper.base

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorrefen.live.me8.helper.App

/** One notification on its own channel; subclasses fill the channel and the builder. */
abstract class BaseNotification {
    var mBuilder: NotificationCompat.Builder? = null
    private val mManager by lazy {
        App.mInstance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    abstract fun getNotificationId(): Int
    abstract fun getChannelName(): String
    abstract fun getChannelId(): String
    abstract fun createNotificationChannel(channel: NotificationChannel)
    abstract fun createNotification(builder: NotificationCompat.Builder)

    fun sendNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_DEFAULT)
            // The subclass adjusts the channel before it is registered with the manager.
            createNotificationChannel(channel)
            mManager.createNotificationChannel(channel)
        }
        mBuilder = NotificationCompat.Builder(App.mInstance, getChannelId()).also { createNotification(it) }
        updateUI()
    }

    /** Posts the builder's current state again under the same id. */
    fun updateUI() {
        // Does nothing before the first sendNotification, while mBuilder is still null.
        mBuilder?.let { mManager.notify(getNotificationId(), it.build()) }
    }
}
