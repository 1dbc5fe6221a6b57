/*
 * Keeps one OkHttp WebSocket for the app and lets screens listen to its text messages and join or
 * leave one local stream room. connectWebSocket opens the socket. The listener's onOpen starts the
 * heartbeat and sends the stored room again, while onClosing and onFailure go through onLost,
 * which schedules connectWebSocket on the timer thread. State changes hold the object's monitor,
 * and each callback checks that its socket is still mWebSocket, so events from a socket already
 * dropped are ignored.
 */
package com.dorrefen.live.me8.helper.data.webSocket

import com.dorrefen.live.me8.helper.model.RStreamRoom
import com.dorrefen.live.me8.helper.utils.GsonUtil
import com.dorrefen.live.me8.helper.utils.LogUtil
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * One connection to BASE_URL: a Server.ping every WEBSOCKET_TIME seconds, a new connection
 * WEBSOCKET_RECONNECT_TIME seconds after one is lost (until disconnectWebSocket), and every text
 * message handed to each callback on the socket's thread.
 */
object WebSocketManager {

    interface MessageCallBack {
        fun onMessage(message: String)
    }

    private const val TAG = "---WebSocket---"

    var mConnectStatus = ConnectStatus.NO_CONNECTED
        private set

    /**
     * Copy-on-write, so onMessage can iterate on the socket thread while screens add or remove
     * callbacks. addIfAbsent keeps one entry for each callback object.
     */
    private val mCallBacks = CopyOnWriteArrayList<MessageCallBack>()
    private val mClient = OkHttpClient.Builder()
        .connectTimeout(NETWORK_TIME.toLong(), TimeUnit.SECONDS)
        .build()
    /**
     * A single daemon thread runs both the heartbeat and the reconnect, so it never keeps the
     * process alive and the two never run at the same time.
     */
    private val mTimer = Executors.newSingleThreadScheduledExecutor {
        Thread(it, "WebSocketManager").apply { isDaemon = true }
    }
    private var mWebSocket: WebSocket? = null
    private var mHeartbeat: ScheduledFuture<*>? = null
    private var mReconnect: ScheduledFuture<*>? = null

    // The local stream room joined; joined again after a reconnect.
    private var mRoom: RStreamRoom? = null

    private val mListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@WebSocketManager) {
                // A late open from a socket that disconnectWebSocket or onLost has already dropped
                // must not start a heartbeat.
                if (webSocket != mWebSocket) return
                mConnectStatus = ConnectStatus.CONNECT_SUCCEED
                val time = WEBSOCKET_TIME.toLong()
                // The first ping comes one full interval after the open, not at once.
                mHeartbeat = mTimer.scheduleAtFixedRate(Runnable {
                    send(SERVER_PING, emptyMap<String, Any>())
                }, time, time, TimeUnit.SECONDS)
                mRoom?.let { send(ROOM_JOIN_ROOM, it) }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            mCallBacks.forEach { it.onMessage(text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with normal closure code 1000 before treating the
            // connection as lost.
            webSocket.close(1000, null)
            onLost(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            LogUtil.i(TAG, "failure: ${t.message}")
            onLost(webSocket)
        }
    }

    fun addMessageCallBack(callBack: MessageCallBack) {
        mCallBacks.addIfAbsent(callBack)
    }

    fun removeMessageCallBack(callBack: MessageCallBack) {
        mCallBacks.remove(callBack)
    }

    @Synchronized
    fun connectWebSocket() {
        // A pending reconnect is cancelled first, so it does not run after a manual call. A socket
        // that is already present, even one still connecting, makes the call do nothing.
        mReconnect?.cancel(false)
        if (mWebSocket != null) return
        mConnectStatus = ConnectStatus.CONNECTING
        mWebSocket = mClient.newWebSocket(Request.Builder().url(BASE_URL).build(), mListener)
    }

    @Synchronized
    fun disconnectWebSocket() {
        mReconnect?.cancel(false)
        mHeartbeat?.cancel(false)
        // Clearing mRoom and mWebSocket before the close callbacks arrive makes onLost ignore this
        // socket, so no reconnect is scheduled and no room is joined again.
        mRoom = null
        mWebSocket?.close(1000, null)
        mWebSocket = null
        mConnectStatus = ConnectStatus.NO_CONNECTED
    }

    /**
     * Joins the local stream room of the box (roomImei); sent at once when connected, otherwise
     * when the connection opens.
     */
    @Synchronized
    fun localStreamRoom(token: String, roomImei: String) {
        val room = RStreamRoom(token, roomImei)
        mRoom = room
        // While the socket is connecting or lost, the room is only stored, and onOpen sends it.
        if (mConnectStatus == ConnectStatus.CONNECT_SUCCEED) send(ROOM_JOIN_ROOM, room)
    }

    @Synchronized
    fun leaveLocalRoom() {
        mRoom?.let { send(ROOM_LEAVE_ROOM, it) }
        mRoom = null
    }

    /**
     * With no socket the message is dropped, not queued.
     */
    private fun send(event: String, data: Any) {
        mWebSocket?.send(GsonUtil.toJson(WebSocketRequest(event, data), WebSocketRequest::class.java))
    }

    @Synchronized
    private fun onLost(webSocket: WebSocket) {
        // A socket already replaced or closed by disconnectWebSocket is not reconnected.
        if (webSocket != mWebSocket) return
        mHeartbeat?.cancel(false)
        mWebSocket = null
        mConnectStatus = ConnectStatus.CONNECT_FAILED
        mReconnect = mTimer.schedule(Runnable { connectWebSocket() },
            WEBSOCKET_RECONNECT_TIME.toLong(), TimeUnit.SECONDS)
    }
}
