/*
 * Holds one integer Gson serializes as product_id, defaulting to zero.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RWxPay(@SerializedName("product_id") var mProductId: Int = 0): BaseHttpBean(), Serializable
