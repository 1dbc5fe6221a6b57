/*
 * Holds the Agora channel-join data mapped from JSON: a token, a channel name and three user ids,
 * all strings that default to empty.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AgoraJoinNotify(
    @SerializedName("agora_token")
    var mAgoraToken: String = "",
    @SerializedName("channel")
    var mChannel: String = "",
    @SerializedName("push_uid")
    var mPushUid: String = "",
    @SerializedName("agora_id")
    var mAgoraId: String = "",
    @SerializedName("local_uid")
    var mLocalUid: String = ""
) : Serializable
