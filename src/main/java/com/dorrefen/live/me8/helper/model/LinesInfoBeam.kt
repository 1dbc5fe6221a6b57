package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

//绑定直播词
data class LinesInfoBeam(
    @SerializedName("createTime")
    var createTime: String,
    @SerializedName("linesTitle")
    var linesTitle: String,
    @SerializedName("linesInfo")
    var linesInfo: String,

    var isShowDelete: Boolean = false,
    var isChick: Boolean = false,
    @SerializedName("id")
    val id: Int = -1,
) : java.io.Serializable
