package com.dorrefen.live.me8.helper.data.webSocket

/**
 * Unlike the constants below, this is a var rather than a const. It uses the plain ws scheme on
 * port 8086.
 */
var BASE_URL: String = "ws://api.example:8086" //服务器 URL

/**
 * All timing values in this file are in seconds, so convert them before passing them to
 * millisecond timers.
 */
const val NETWORK_TIME = 10 // 10 SECONDS

const val WEBSOCKET_TIME = 60 // 60 SECONDS     heartbeat
const val WEBSOCKET_TEST_TIME = 30 // 30 SECONDS     test
const val WEBSOCKET_RECONNECT_TIME = 5 // 5 SECONDS     reconnect

/**
 * These event names are compared exactly against the event field, so case and spelling must match
 * the server.
 */
const val MESSAGE_OPEN = "Message.onOpen"  // 消息
const val WEBSOCKET_OPEN = "WebSocket.onOpen"  // 连接成功
const val WEBSOCKET_CLOSED = "WebSocket.Closed" // 连接失败
const val SERVER_PING = "Server.ping" // 服务器保持 heartBeat

const val JOIN_CHANNEL = "Room.joinChannel"                    // Join Channel
const val LEAVE_CHANNEL = "Room.leaveChannel"                  // Leave Channel

const val ROOM_JOIN_ROOM = "Room.joinRoom"              // Join Room
const val ROOM_LEAVE_ROOM = "Room.leaveRoom"            // Leave Room
const val ROOM_SEND_MSG = "Room.sendMsg"                 // 向直播间发送消息
const val ROOM_RECEIVE_MSG = "Room.msg"                  // 收到直播间消息
const val ROOM_GIVE_REDPACKETS = "Room.giveRedPackets"   // 赠送红包
const val LIVE_STOP = "Room.liveStop"         // live stop

const val NET_STREAM_LAN = "Room.netstreamLanPrefix"  // 局域网同步

const val RESPONSE_CONNECT_MIC = "Room.responseConnectMic"   // response connect Mic
const val REFUSE_CONNECT_MIC = "Room.refuseConnectMic"    // refuse connect Mic
