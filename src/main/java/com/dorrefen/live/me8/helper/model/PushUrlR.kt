package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param push_url 推流地址
 * @param room_id 房间ID
 * */
data class PushUrlR(
    @SerializedName("push_url")
    var mPushUrl: String = "",
    @SerializedName("room_id")
    var mRoomId: Int
):Serializable
