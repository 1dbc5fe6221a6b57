/*
 * Checks the app's WebSocket client against the shared API server. Each test logs a new account in
 * through the login screen and collects incoming messages in a callback, then drives
 * WebSocketManager and polls the server's rooms and sockets. Teardown disconnects because that
 * server outlives each test.
 */
package com.dorrefen.live.me8.helper

import com.dorrefen.live.me8.helper.data.webSocket.MESSAGE_OPEN
import com.dorrefen.live.me8.helper.data.webSocket.WebSocketManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WebSocketTest {
    /**
     * Unique per test because the server keeps accounts across tests and addAccount throws on a
     * repeated email.
     */
    private val email = "socket${System.nanoTime()}@example.com"
    private val messages = CopyOnWriteArrayList<String>()
    private val callBack = object : WebSocketManager.MessageCallBack {
        override fun onMessage(message: String) {
            messages.add(message)
        }
    }

    @Before
    fun start() {
        TestApp.start()
        TestApp.server.addAccount(email, "secret1", "Sock")
        TestApp.logIn(email, "secret1")
        WebSocketManager.addMessageCallBack(callBack)
    }

    @After
    fun stop() {
        WebSocketManager.removeMessageCallBack(callBack)
        WebSocketManager.disconnectWebSocket()
    }

    @Test
    fun joinsAndLeavesTheLocalStreamRoom() {
        WebSocketManager.connectWebSocket()
        TestApp.waitUntil { messages.any { it.contains(MESSAGE_OPEN) } }
        WebSocketManager.localStreamRoom(App.localUserInfo.mToken, "box-1")
        TestApp.waitUntil { TestApp.server.roomMembers("box-1") == listOf(email) }
        WebSocketManager.leaveLocalRoom()
        TestApp.waitUntil { TestApp.server.roomMembers("box-1").isEmpty() }
        WebSocketManager.disconnectWebSocket()
        // Counts every socket on the shared server, so it reaches 0 only if earlier tests closed
        // theirs too.
        TestApp.waitUntil { TestApp.server.openWebSockets() == 0 }
    }

    @Test
    fun reconnectsAndRejoinsAfterTheServerDrops() {
        WebSocketManager.connectWebSocket()
        WebSocketManager.localStreamRoom(App.localUserInfo.mToken, "box-2")
        TestApp.waitUntil { TestApp.server.roomMembers("box-2").isNotEmpty() }
        val dropped = System.currentTimeMillis()
        TestApp.server.dropWebSockets()
        TestApp.waitUntil { TestApp.server.roomMembers("box-2").isEmpty() }
        TestApp.waitUntil(15000) { TestApp.server.roomMembers("box-2") == listOf(email) }
        // The client must wait at least 4 s before reconnecting, must rejoin within the 15 s
        // window, and must end with one socket rather than one per attempt.
        assertTrue(System.currentTimeMillis() - dropped >= 4000)
        assertEquals(1, TestApp.server.openWebSockets())
    }
}
