/*
 * Maps a message's errcode, event, data and errmsg keys onto fields, with data typed by T.
 */
package com.dorrefen.live.me8.helper.data.webSocket

import com.google.gson.annotations.SerializedName

class WebSocketResponse<T>(
    @SerializedName("errcode")
    val mErrCode: Int,
    @SerializedName("event")
    val mEvent: String = "",
    @SerializedName("data")
    val mData: T,
    @SerializedName("errmsg")
    val mErrMsg: String
)
