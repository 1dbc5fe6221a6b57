/*
 * Payment order record; Gson maps the JSON keys ordersn, status and paid_time onto its three
 * properties.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PayOrderR(
    @SerializedName("ordersn")
    var mOrderSn: String = "", //订单号
    @SerializedName("status")
    var mStatus: Int = 0, //订单状态
    @SerializedName("paid_time")
    var mPaidTime: String = "" //支付时间
) : Serializable
