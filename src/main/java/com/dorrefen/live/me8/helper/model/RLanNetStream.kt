/*
 * Wraps a nullable list of strings, which Gson maps to the key "netstream_data".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RLanNetStream(
    @SerializedName("netstream_data")
    var mNetstreamData: List<String>? = null,
) : BaseHttpBean(), Serializable
