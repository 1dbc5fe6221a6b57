package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

// 通知样式位置
data class LiveRemoteSelect(
    @SerializedName("position")
    var position: Int = 0,
    @SerializedName("type")
    var mType: Int = 0,
)
