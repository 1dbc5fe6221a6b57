package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param mPullUrl 拉流地址
 * */
data class PullStreamUrlV8R (
    @SerializedName("pull_url")
    var mPullUrl: String = ""
):BaseHttpBean(),Serializable
