/*
 * Holds the uid and token read from the JSON keys of the same names.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TokenLoginR(@SerializedName("uid") var mUId: Int = 0,
                       @SerializedName("token") var mToken: String = "") : Serializable
