/*
 * Pairs token and salt strings under the Gson keys "token" and "salt"; unlike the other models
 * here, it does not extend BaseHttpBean.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RStreamRoom(
    @SerializedName("token")
    var mToken: String = "",
    @SerializedName("salt")
    var mSalt: String = "",
) : Serializable
