/*
 * Pairs mobile and code strings under the Gson keys "mobile" and "code", both empty by default.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RVerifyCode(
    @SerializedName("mobile")
    var mMobile: String = "",
    @SerializedName("code")
    var mCode: String = "",
) : BaseHttpBean(), Serializable
