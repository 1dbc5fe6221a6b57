/*
 * Gson-mapped url holder; isSelect has no SerializedName and defaults to false.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

data class LiveBackGround(
    @SerializedName("url")
    var url: String,
    var isSelect: Boolean = false,
)
