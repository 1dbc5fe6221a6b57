/*
 * Holds two image strings read from the JSON keys imgurl and headimg.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UploadPictureR(@SerializedName("imgurl") var mImgUrl: String = "",
                          @SerializedName("headimg") var mHeadImg: String = ""
) : Serializable
