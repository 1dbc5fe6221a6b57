/*
 * Maps the JSON keys id, type, name and created_at onto the folder fields, with empty or zero
 * defaults.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialFolderR(
    @SerializedName("id") var mId: String = "",
    @SerializedName("type") var mType: Int = 0,
    @SerializedName("name") var mName: String = "",
    @SerializedName("created_at") var mCreatedAt: String = ""): Serializable
