/*
 * Holds one Int, mMould, which Gson maps to "template", the same key RSetLiveMaterial uses.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RSetMould(@SerializedName("template") var mMould: Int = 0) : BaseHttpBean(), Serializable
