/*
 * Holds one order number string, which Gson reads and writes as "ordersn".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RPayOrder(@SerializedName("ordersn") var mOrderSn: String = "") : BaseHttpBean(), Serializable
