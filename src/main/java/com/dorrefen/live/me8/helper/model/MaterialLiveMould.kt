/*
 * Holds one template material item that Gson reads from JSON, with a default value for every
 * field.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialLiveMould(
    @SerializedName("id") var mId: String = "",
    @SerializedName("name") var mName: String = "",
    @SerializedName("file") var mFile: String = "",
    @SerializedName("type") var mType: Int = 0,
    @SerializedName("created_at") var mCreatedAt: String = "",
) : Serializable
