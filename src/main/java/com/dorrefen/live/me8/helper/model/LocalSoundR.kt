/*
 * Wraps one LAN room id, read from the "lan_room_id" key, as a BaseHttpBean subtype that can also
 * be Java-serialized.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LocalSoundR(
    @SerializedName("lan_room_id") var mLanRoomId: String
) : BaseHttpBean(), Serializable {
    /**
     * Equality and hashCode use only mLanRoomId, so any state inherited from BaseHttpBean plays no
     * part in them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalSoundR) return false

        if (mLanRoomId != other.mLanRoomId) return false

        return true
    }

    override fun hashCode(): Int {
        return mLanRoomId.hashCode()
    }

    override fun toString(): String {
        return "LocalSoundR(mLanRoomId=$mLanRoomId)"
    }
}
