/*
 * Holds one nullable string under the Gson key "netstream_data"; it has no default, so the
 * constructor requires it.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RSetNetStreamOutUrl(
    @SerializedName("netstream_data")
    var mNetStreamUrls: String?
) : BaseHttpBean(), Serializable
