/*
 * Holds one content string, mapped by Gson to the "content" key.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RSendComment(@SerializedName("content") var mContent: String = "") : BaseHttpBean(), Serializable
