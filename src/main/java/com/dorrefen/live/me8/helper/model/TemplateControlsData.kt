/*
 * Holds two integers under Gson keys position and type, both defaulting to zero.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TemplateControlsData(@SerializedName("position") var position: Int = 0,
                            @SerializedName("type") var mType: Int = 0): Serializable
