/*
 * Gson-mapped token, room_id, content and history_id fields; all have defaults, so Kotlin also
 * generates a no-argument constructor.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

data class SendMsg(@SerializedName("token") var mToken: String = "",
                   @SerializedName("room_id") var mRoomId: Int = 0,
                   @SerializedName("content") var mContent: String = "",
                   @SerializedName("history_id") var mHistoryId: Int = 0)
