/*
 * Adds a class string and an Int type, under the keys "class" and "type", to what BasePageInfo
 * holds.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RMaterialLists(
    @SerializedName("class") var mClass: String = "",
    @SerializedName("type") var mType: Int = 0) : BasePageInfo(), Serializable
