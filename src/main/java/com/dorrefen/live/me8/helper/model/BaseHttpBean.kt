/*
 * Base for request bodies: each instance fills in the app id, type, timestamp, token and room id
 * when it is constructed, and signature() writes mSign from the finished object.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.data.http.APP_ID
import com.dorrefen.live.me8.helper.utils.SignUtil
import com.dorrefen.live.me8.helper.utils.calendarToTimestamp

import java.io.Serializable
import java.util.Calendar

/**
 * The timestamp, mToken and mRoomId are read when the object is built, so a bean built before
 * login keeps the old values.
 */
open class BaseHttpBean(
    @SerializedName("appid")
    val mAppId: Int = APP_ID,
    @SerializedName("type")
    val mAppType: String = "app",
    @SerializedName("timestamp")
    val mTimestamp: String = calendarToTimestamp(Calendar.getInstance()).toString(),
    @SerializedName("token")
    var mToken: String = App.localUserInfo.mToken,
    @SerializedName("room_id")
    var mRoomId: Int = App.localUserInfo.mRoomId,

    @SerializedName("imei")
    var mIMEI: String = "",
    @SerializedName("sign")
    var mSign: String = "",
): Serializable {
    /**
     * Set mToken, mRoomId and mIMEI before calling this, because the object and its runtime class
     * are passed whole to createSign.
     */
    fun signature() {
        mSign = SignUtil.createSign(this, this::class.java)
    }
}
