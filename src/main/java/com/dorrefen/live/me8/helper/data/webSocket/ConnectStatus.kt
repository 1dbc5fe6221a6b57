/*
 * Names four connection states: not connected, connecting, succeeded, failed.
 */
package com.dorrefen.live.me8.helper.data.webSocket

enum class ConnectStatus {
    NO_CONNECTED,
    CONNECTING,
    CONNECT_SUCCEED,
    CONNECT_FAILED
}
