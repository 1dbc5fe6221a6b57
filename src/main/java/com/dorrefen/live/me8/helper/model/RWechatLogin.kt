/*
 * Holds one string Gson serializes under the JSON key code.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RWechatLogin(@SerializedName("code") var mWxCode: String = ""): BaseHttpBean(), Serializable
