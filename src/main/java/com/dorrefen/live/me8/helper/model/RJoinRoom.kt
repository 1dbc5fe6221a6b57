/*
 * Carries a token, a room id and a password, which Gson maps to "token", "room_id" and "passwd".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * mPassword has no default, so every construction must supply it.
 */
data class RJoinRoom constructor(
    @SerializedName("token")
    var mToken: String = "",

    @SerializedName("room_id")
    var mRoomId: Int = 0,

    @SerializedName("passwd")
    var mPassword: String,
) : Serializable
