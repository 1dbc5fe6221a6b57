/*
 * Gson-mapped, Serializable WeChat login result holding uid, token and openid, each defaulting to
 * zero or empty.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WechatLoginR(
    @SerializedName("uid")
    var mUId: Int = 0,

    @SerializedName("token")
    var mToken: String = "",

    @SerializedName("openid")
    var mOpenId: String = ""
) : Serializable
