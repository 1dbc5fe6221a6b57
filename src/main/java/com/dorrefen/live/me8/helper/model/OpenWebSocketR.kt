/*
 * Wraps the single fd value that Gson reads from the JSON key fd.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OpenWebSocketR(
    @SerializedName("fd") var mFd: Int = 0,
) : Serializable
