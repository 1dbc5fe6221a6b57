/*
 * Holds one uploaded file's details, read from the JSON keys key, url, name, size, cover_img and
 * cover_key.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default value, so an instance can be built with no arguments.
 */
data class UploadMaterialR(
        @SerializedName("key")      var mKey: String = "",  //文件key
        @SerializedName("url")      var mUrl: String = "",  //文件全路径
        @SerializedName("name")     var mName: String = "", //文件名
        @SerializedName("size")     var mSize: Int = 0,     //文件大小
        @SerializedName("cover_img")var  mCoverImg: String = "",
        @SerializedName("cover_key")var  mCoverKey: String = ""
) : Serializable
