/*
 * Holds mobile, code and openid strings under Gson JSON keys, each empty by default; mCheckCode
 * maps to "code" and mOpenId to "openid".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RWechatBind(
    @SerializedName("mobile")
    var mMobile: String = "",
    @SerializedName("code")
    var mCheckCode: String = "",
    @SerializedName("openid")
    var mOpenId: String = "",
) : BaseHttpBean(), Serializable
