/*
 * Gson-mapped, Serializable WeChat Pay order: order number, total fee, and the appid, partnerid,
 * prepayid, package, noncestr, timestamp and sign fields. Total fee, partner id and prepay id have
 * no default, so Kotlin callers must pass them.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WxPayR(
    @SerializedName("ordersn")
    var mOrderSn: String = "",

    @SerializedName("total_fee")
    var mTotalFee: Int,

    @SerializedName("appid")
    var mAppId: String = "",

    @SerializedName("partnerid")
    var mPartnerId: String,

    @SerializedName("prepayid")
    var mPrepayId: String,

    @SerializedName("package")
    var mPackage: String = "",

    @SerializedName("noncestr")
    var mNonceStr: String = "",

    @SerializedName("timestamp")
    var mTimestamp: Int = 0,

    @SerializedName("sign")
    var mSign: String = ""
) : Serializable
