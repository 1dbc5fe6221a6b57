/*
 * Pairs an event name with a typed payload under the keys event and data.
 */
package com.dorrefen.live.me8.helper.data.webSocket

import com.google.gson.annotations.SerializedName

open class WebSocketRequest<T>(
    @SerializedName("event")
    val mEvent: String = "",
    @SerializedName("data")
    val mData: T
)
