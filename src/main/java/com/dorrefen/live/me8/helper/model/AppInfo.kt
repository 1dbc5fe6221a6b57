/*
 * Describes an app version entry read from JSON: its version, path, remarks and creation time.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

data class AppInfo(
    @SerializedName("version")
    var mVersion: String = "",
    @SerializedName("path")
    var mPath: String = "",
    @SerializedName("remarks")
    var mRemarks: String = "",
    @SerializedName("created_time")
    var mCreatedTime: String = "",
    var mIsAutoCheck: Boolean = false
)
