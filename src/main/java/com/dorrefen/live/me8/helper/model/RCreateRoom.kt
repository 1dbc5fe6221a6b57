/*
 * Collects a room's settings (status, title, resolution, protocol, definition, delay, mode, cover
 * image, expected start, remarks and three integer flags) as one Gson-mapped object, where several
 * property names differ from their JSON keys.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so RCreateRoom() with no arguments works. mQuality is written as
 * "definition", and mDelay is a String that defaults to "0" rather than an Int.
 */
data class RCreateRoom constructor(
    @SerializedName("status")
    var mStatus: Int = 0,

    @SerializedName("title")
    var mTitle: String = "",

    @SerializedName("resolution")
    var mResolution: String = "",

    @SerializedName("protocol")
    var mProtocol: String = "",

    @SerializedName("definition")
    var mQuality: String = "",

    @SerializedName("delayed")
    var mDelay: String = "0",

    @SerializedName("mode")
    var mMode: Int = 0,

    @SerializedName("mode_value")
    var mModeValue: String = "",

    @SerializedName("cover_img")
    var mCoverImg: String = "",

    @SerializedName("expect_start_at")
    var mExpectStartAt: Long = 0,

    @SerializedName("remarks")
    var mRemarks: String = "",

    @SerializedName("is_save")
    var mIsSave: Int = 0,

    @SerializedName("network_mode")
    var mNetworkMode: Int = 0,

    @SerializedName("screen_status")
    var mScreenStatus: Int = 0,
) : BaseHttpBean(), Serializable
