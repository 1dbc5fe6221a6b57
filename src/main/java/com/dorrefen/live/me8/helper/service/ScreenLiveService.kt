/*
 * Runs screen projection in a service and hands the resulting MediaProjection and ScreenLive to
 * EventBus subscribers. Callers go through start, which adds a code extra. onStartCommand then
 * either re-posts the current ScreenLive for GET_SCREEN_LIVE_INSTANCE, or enters the foreground
 * and builds a MediaProjection from that code and the intent's data extra. mScreenLive is shared
 * state between requestMediaProjection and sendScreenLiveInstance, and stays null until a
 * projection is built, so an early GET_SCREEN_LIVE_INSTANCE posts null data. Orientation changes
 * are also posted as events.
 */
package com.dorrefen.live.me8.helper.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.annotation.MessageEventType
import com.dorrefen.live.me8.helper.model.message.BaseMessageEvent
import com.dorrefen.live.me8.helper.ui.activity.ScreenShareActivity
import com.sellanex.rtmp.live.ScreenLive
import org.greenrobot.eventbus.EventBus

class ScreenLiveService : Service() {
    /**
     * Fixed id of the foreground notification, also embedded in the channel id.
     */
    private val NOTIFICATION_ID = 2001
    /**
     * Assigned only in requestMediaProjection, once a data extra is present.
     */
    private var mScreenLive : ScreenLive? = null

    companion object {
        /**
         * A null intent starts nothing. From Android O, startForegroundService obliges the service
         * to call startForeground soon after, so GET_SCREEN_LIVE_INSTANCE, which only re-publishes,
         * uses a plain start.
         */
        fun start(context: Context, intent: Intent?, code: Int) {
            intent?.also {
                it.putExtra("code", code)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && code != MessageEventType.GET_SCREEN_LIVE_INSTANCE) context.startForegroundService(it) else context.startService(it)
            }
        }
    }

    /**
     * Binding is not supported; clients talk to the service only through start intents and
     * EventBus events.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or extra gives -1, which takes the projection branch: the service
        // enters the foreground, but requestMediaProjection does nothing without a data extra.
        val resultCode = intent?.getIntExtra("code", -1) ?: -1
        // GET_SCREEN_LIVE_INSTANCE: only re-publish the existing ScreenLive instance
        if (MessageEventType.GET_SCREEN_LIVE_INSTANCE == resultCode) {
            sendScreenLiveInstance()
        } else {
            startForeground()
            requestMediaProjection(resultCode, intent)
        }
        // If the process is killed, START_STICKY recreates the service with a null intent, so code
        // is -1 and it only re-enters the foreground.
        return START_STICKY
    }

    private fun startForeground() {
        val notificationIntent = Intent(this, ScreenShareActivity::class.java)
        // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "Projection:$NOTIFICATION_ID"
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists does not duplicate it, so this can run on
            // every start.
            val channel = NotificationChannel(channelId, "屏幕推流通知", NotificationManager.IMPORTANCE_NONE)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            manager.createNotificationChannel(channel)
            val notification = Notification.Builder(applicationContext, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher_logo)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .build()
            // From Android Q a screen-capture service must run with the mediaProjection foreground
            // type, so it is passed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            else startForeground(NOTIFICATION_ID, notification)
        } else {
            // Below Android O no channel is needed, and a bare Notification is used.
            startForeground(NOTIFICATION_ID, Notification())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Forwards the new orientation to subscribers as SCREEN_ORIENTATION_CHANGE.
        EventBus.getDefault().post(BaseMessageEvent<Int>().apply {
            mType = MessageEventType.SCREEN_ORIENTATION_CHANGE
            // The value is a Configuration orientation constant, such as ORIENTATION_PORTRAIT or
            // ORIENTATION_LANDSCAPE.
            mData = newConfig.orientation
        })
    }

    private fun requestMediaProjection(resultCode: Int, intent: Intent?) {
        // getMediaProjection needs the result Intent from the screen-capture consent flow together
        // with its result code, which arrives here as the code extra.
        val data = intent?.getParcelableExtra<Intent?>("data")
        if (null != data) {
            val mediaProjectionManager =
                getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data)
            // The callback is empty, so projection stop events are ignored. With a null handler,
            // callbacks run on the calling thread's looper.
            mediaProjection.registerCallback(object : MediaProjection.Callback() {}, null)
            // Each request builds a new ScreenLive and passes it the whole start intent.
            mScreenLive = ScreenLive()
            mScreenLive!!.setIntent(intent)

            // Posted before the SCREEN_LIVE event, so the ScreenLive is sent out ahead of the
            // projection.
            sendScreenLiveInstance()

            EventBus.getDefault().post(BaseMessageEvent<MediaProjection>().apply {
                mType = MessageEventType.SCREEN_LIVE
                mData = mediaProjection
            })
        }
    }

    private fun sendScreenLiveInstance() {
        // mData is null if no projection has been built yet.
        EventBus.getDefault().post(BaseMessageEvent<ScreenLive>().apply {
            mType = MessageEventType.GET_SCREEN_LIVE_INSTANCE
            mData = mScreenLive
        })
    }

    override fun onDestroy() {
        // Passing true also removes the foreground notification.
        stopForeground(true)
        super.onDestroy()
    }
}
