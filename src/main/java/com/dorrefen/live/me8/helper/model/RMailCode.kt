/*
 * Holds one mail string under the Gson key "mail", empty by default.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RMailCode(@SerializedName("mail") var mMail: String = "") : BaseHttpBean(), Serializable
