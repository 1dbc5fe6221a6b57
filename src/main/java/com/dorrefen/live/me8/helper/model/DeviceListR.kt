package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

// 绑定设备列表
data class DeviceListR(
    @SerializedName("imei")
    var mImei: String = "",
) : java.io.Serializable
