/*
 * Pair of push and pull stream addresses read from JSON, extending BaseHttpBean and Serializable.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PushStreamUrlR(
    @SerializedName("push_url")
    var mPushUrl: String = "",
    @SerializedName("pull_url")
    var mPullUrl: String = ""
): BaseHttpBean(),Serializable {
}
