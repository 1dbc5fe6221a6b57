/*
 * Maps five JSON fields by Gson: uid, content, nickname, headimgurl and time_at, each defaulting
 * to zero or an empty string.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

data class ReceiveMsg(@SerializedName("uid") var mUId: Int = 0,
                      @SerializedName("content") var mContent: String = "",
                      @SerializedName("nickname") var mNickName: String = "",
                      @SerializedName("headimgurl") var mHeaderImagUrl: String = "",
                      @SerializedName("time_at") var mTimeAt: Long = 0)
