/*
 * Holds the rtmp and srt strings mapped by Gson, each defaulting to empty.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StreamUrl(@SerializedName("rtmp") var mRtmp: String = "",
                     @SerializedName("srt") var mSrt: String = ""): BaseHttpBean(), Serializable
