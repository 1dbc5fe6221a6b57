/*
 * Shows an app-update download as a notification and refreshes it as the download moves forward,
 * finishes or fails. The base class calls the channel and builder hooks. The id and channel id it
 * uses come from the first three overrides. The download's progress reaches updateUI, and a
 * failure reaches updateFailed. Both return at once while the base class's mBuilder is still null,
 * so they only take effect after that builder exists.
 */
package com.dorrefen.live.me8.helper.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.core.app.NotificationCompat
import com.liulishuo.okdownload.core.Util
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseNotification
import java.io.File

class UpdateNotifyUtils : BaseNotification() {

    /**
     * Fixed id, so every progress, finish or failure update targets the same single notification.
     * It also forms the channel id, giving "AppUpdate:1000".
     */
    private val UPDATE_APP_NOTIFICATION_ID = 1000
    override fun getNotificationId(): Int {
        return UPDATE_APP_NOTIFICATION_ID
    }

    override fun getChannelName(): String {
        return "新版APP更新通知"
    }

    override fun getChannelId(): String {
        return "AppUpdate:" + UPDATE_APP_NOTIFICATION_ID
    }

    /**
     * The channel makes no light, vibration or sound, shows no badge, and is hidden on the lock
     * screen by VISIBILITY_SECRET. This keeps the frequent progress updates quiet.
     */
    override fun createNotificationChannel(channel: NotificationChannel) {
        channel.enableLights(false)
        channel.lightColor = Color.RED
        channel.enableVibration(false)
        channel.setShowBadge(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
        channel.setSound(null, channel.audioAttributes)
    }

    /**
     * Initial look before any progress arrives: the title reads as downloading and the text is
     * empty until the first updateUI call fills it.
     */
    override fun createNotification(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(R.drawable.ic_launcher_logo)
        builder.setLargeIcon(
            BitmapFactory.decodeResource(
                App.mInstance.resources,
                R.drawable.ic_launcher_logo
            )
        )
        builder.setContentTitle("新版App下载中")
        builder.setContentText("")
        builder.setAutoCancel(true)
        builder.priority = NotificationCompat.PRIORITY_HIGH
    }

    /**
     * A null filePath means the download is still running. A non-null one switches the
     * notification to its finished state.
     */
    fun updateUI(
        currentOffset: Long,
        readableTotalLength: String,
        totalLength: Long,
        speed: String,
        filePath: File?
    ) {
        if (mBuilder == null) return
        if (filePath == null) {
            // Progress is shown as currentOffset out of totalLength. The text joins the readable
            // downloaded size, a slash, the caller's readable total and the speed in parentheses,
            // such as 1.5 MB/5 MB(200 KB/s).
            mBuilder!!.setProgress(totalLength.toInt(), currentOffset.toInt(), false)
            mBuilder!!.setContentText(
                Util.humanReadableBytes(
                    currentOffset,
                    true
                ) + "/" + readableTotalLength + "(" + speed + ")"
            )
        } else {
            mBuilder!!.setContentTitle("新版App下载完成!")
            mBuilder!!.setContentText("请点击进行安装")
            val intent = installApk(filePath, false)
            // Tapping the finished notification opens the install intent built for this file. From
            // Android S a PendingIntent must declare its mutability.
            mBuilder!!.setContentIntent(PendingIntent.getActivity(App.mInstance, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        }
        // After the builder is changed, control passes to the base class's updateUI with the new
        // content.
        super.updateUI()
    }

    /** Ends the progress with the reason the download failed. */
    fun updateFailed(reason: String) {
        if (mBuilder == null) return
        mBuilder!!.setContentTitle("新版App下载失败")
        mBuilder!!.setContentText(reason)
        // A max and progress of 0 with indeterminate false removes the progress bar, leaving only
        // the failure title and reason.
        mBuilder!!.setProgress(0, 0, false)
        super.updateUI()
    }

}
