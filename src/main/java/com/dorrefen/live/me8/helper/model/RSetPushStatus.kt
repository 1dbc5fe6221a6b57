/*
 * Holds one integer under the Gson key "status", which is zero unless set.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RSetPushStatus(
    @SerializedName("status")
    var mStatus: Int = 0
) : BaseHttpBean(), Serializable {

}
