/*
 * Gathers six account strings under Gson JSON keys, each empty by default; some property names
 * differ from their keys, so mPassword maps to "passwd" and mCheckCode to "code".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RUserInfo(
    @SerializedName("username")
    var mUserName: String = "",
    @SerializedName("mobile")
    var mMobile: String = "",
    @SerializedName("passwd")
    var mPassword: String = "",
    @SerializedName("code")
    var mCheckCode: String = "",
    @SerializedName("nickname")
    var mNickName: String = "",
    @SerializedName("platform")
    var mPlatform: String = "",
) : BaseHttpBean(), Serializable
