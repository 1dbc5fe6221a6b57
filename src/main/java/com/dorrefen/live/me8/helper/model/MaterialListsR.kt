/*
 * A Gson-mapped material list entry. The JSON key class fills mFolderId, and mIsChecked has no
 * SerializedName, so it keeps its own field name.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialListsR(
    @SerializedName("id") var mId: String = "",
    @SerializedName("name") var mName: String = "",
    @SerializedName("file") var mFile: String = "",
    @SerializedName("class") var mFolderId: String = "",
    @SerializedName("type") var mType: Int = 0,
    @SerializedName("created_at") var mCreatedAt: String = "",
    @Expose var mIsChecked: Boolean = false,
) : Serializable
