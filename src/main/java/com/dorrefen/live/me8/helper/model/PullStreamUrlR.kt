package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param mPullUrls 拉流地址列表
 * */
data class PullStreamUrlR(
    @SerializedName("pull_url")
    var mPullUrls: List<String>
):BaseHttpBean(),Serializable
