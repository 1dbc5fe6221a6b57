/*
 * Gson-mapped record of four string fields, ip, imei, roomId and type, each defaulting to an empty
 * string.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QRCodeData (
    @SerializedName("ip")
    var mIP: String = "",
    @SerializedName("imei")
    var mImei: String = "",
    @SerializedName("roomId")
    var mRoomId: String = "",
    @SerializedName("type")
    var type: String = ""
):Serializable
