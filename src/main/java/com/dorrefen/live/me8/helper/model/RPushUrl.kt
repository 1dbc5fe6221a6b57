/*
 * Holds one mobile string, which Gson reads and writes under the key "mobile".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RPushUrl(@SerializedName("mobile") var mMobile: String = "") : BaseHttpBean(), Serializable
