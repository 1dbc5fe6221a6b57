/*
 * Holds a mobile number and a code, which Gson maps to the JSON keys "mobile" and "code".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RBindPhoneNumber constructor(
    @SerializedName("mobile")
    var mMobile: String = "",

    @SerializedName("code")
    var mCode: String = ""
) : BaseHttpBean(), Serializable
