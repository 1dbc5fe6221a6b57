/*
 * Models one LAN entry for Gson and Java serialization: a selection flag, an IP string and a room
 * value read from the "roomid_imei" key.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LocalNetwork(

    @SerializedName("select") var mSelect: Boolean = false,
    @SerializedName("ip") var mIp: String = "",
    @SerializedName("roomid_imei") var mRoom: String = ""
) : Serializable {
    /**
     * Two entries are equal only when all three fields match, so toggling mSelect changes
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalNetwork) return false

        if (mSelect != other.mSelect) return false
        if (mIp != other.mIp) return false
        if (mRoom != other.mRoom) return false

        return true
    }

    /**
     * Starts from 1 or 0 for mSelect and folds in each string with 31. For example, a selected
     * entry yields 31*(31*1+mIp.hashCode())+mRoom.hashCode().
     */
    override fun hashCode(): Int {
        var result = if (mSelect) 1 else 0
        result = 31 * result + mIp.hashCode()
        result = 31 * result + mRoom.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocalNetwork(mSelect=$mSelect, mIp=$mIp, mRoom=$mRoom)"
    }
}
