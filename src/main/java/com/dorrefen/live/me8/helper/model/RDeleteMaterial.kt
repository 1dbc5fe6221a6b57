/*
 * Wraps a list of string ids, which Gson writes under the key "ids".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * mIds defaults to null.
 */
data class RDeleteMaterial constructor(
    @SerializedName("ids")
    var mIds: ArrayList<String>? = null,
) : BaseHttpBean(), Serializable
