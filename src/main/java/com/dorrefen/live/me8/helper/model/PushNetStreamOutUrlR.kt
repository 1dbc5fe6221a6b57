package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param uid 用户id
 * @param netstream_data 推流地址
 * @param netstream_out_max_count 可领取的专线数量
 * @param created_at 创建时间
 * */
data class PushNetStreamOutUrlR(
    @SerializedName("uid")
    var mUId: Int = 0,
    @SerializedName("netstream_data")
    var mNetStreamData: String = "",
    @SerializedName("netstream_out_max_count")
    var mNetStreamOutMaxCount: Int,
    @SerializedName("created_at")
    var mCreatedAt: Int = 0
):Serializable
