package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

// 通知选择背景
data class BgAddBitmapBeam(
    @SerializedName("bitmapToString")
    var bitmapToString: String = "",
    @SerializedName("position")
    var position: Int = -1,
)
