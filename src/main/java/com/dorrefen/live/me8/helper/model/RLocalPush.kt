/*
 * Gson maps these push fields to the JSON keys salt, push_url, status, platform and road; platform
 * starts as "701", road as "0", the rest empty.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RLocalPush(
    @SerializedName("salt") var mSalt: String = "",
    @SerializedName("push_url") var mPushUrl: String = "",
    @SerializedName("status") var mStatus: String = "",
    @SerializedName("platform") var mPlatform: String = "701",
    @SerializedName("road") var mRoad: String = "0") : BaseHttpBean(), Serializable
