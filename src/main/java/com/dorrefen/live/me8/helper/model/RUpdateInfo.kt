/*
 * Holds nickname, head image URL and cover image strings under Gson JSON keys, each an empty
 * string by default.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RUpdateInfo(
    @SerializedName("nickname")
    var mNickName: String = "",
    @SerializedName("headimgurl")
    var mHeaderImagUrl: String = "",
    @SerializedName("cover_img")
    var mCoverImg: String = "",
) : BaseHttpBean(), Serializable
