package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

// 通知控件数据
data class ControlsData(
    @SerializedName("position")
    var position: Int = 0,
) : java.io.Serializable
