/*
 * Holds a folder id, a numeric type and a list of UploadMaterialR entries, which Gson maps to the
 * keys "class", "type" and "files".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This is a plain class rather than a data class, so instances compare by reference, and mFiles is
 * null until it is set.
 */
class RCreateMaterial constructor(
    @SerializedName("class")
    var mFolderId: String = "",

    @SerializedName("type")
    var mType: Int = 0,

    @SerializedName("files")
    var mFiles: List<UploadMaterialR>? = null,
) : BaseHttpBean(), Serializable
