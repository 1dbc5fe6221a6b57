/*
 * Gson maps id, type and name to these fields; type is an Int that defaults to zero, and the
 * others default to empty strings.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RMaterialFolder(
    @SerializedName("id") var mId: String = "",
    @SerializedName("type") var mType: Int = 0,
    @SerializedName("name") var mName: String = "") : BaseHttpBean(), Serializable
