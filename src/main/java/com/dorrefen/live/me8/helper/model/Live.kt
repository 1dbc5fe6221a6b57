/*
 * Serializable Gson model pairing a list of LiveTemplateRecord entries with an integer type field.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

data class Live(
    @SerializedName("liveTemplateRecords")
    val liveTemplateRecords: List<LiveTemplateRecord>,
    @SerializedName("type")
    var mType: Int = 0,
) : java.io.Serializable
