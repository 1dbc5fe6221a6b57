/*
 * Property names differ from the JSON keys here: mIndex travels as "ky", mMould as "template" and
 * mId as "id".
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RSetLiveMaterial(
    @SerializedName("ky") var mIndex: Int = 0,
    @SerializedName("template") var mMould: Int = 0,
    @SerializedName("id") var mId: String = "") : BaseHttpBean(), Serializable
