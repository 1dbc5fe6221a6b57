/*
 * Maps position, a string under key bitmapToString, and type; only type has a default.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

data class TemplateUp(@SerializedName("position") var position: Int,
                      @SerializedName("bitmapToString") var template: String,
                      @SerializedName("type") var mType: Int = 0)
