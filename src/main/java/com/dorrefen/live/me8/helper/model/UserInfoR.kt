/*
 * Holds one user's account and profile record as Gson maps it to and from JSON, with each
 * @SerializedName naming the snake_case key for its property. The traffic and storage totals and
 * amounts stay strings, while the counts, ids and flag-like values are Ints.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, and a key missing from
 * the JSON keeps its default. mAuthList alone defaults to null, so callers must check it before
 * use. Serializable lets the whole object go through Java serialization.
 */
data class UserInfoR(
    @SerializedName("token")
    var mToken: String = "",

    @SerializedName("uid")
    var mUId: Int = 0,

    @SerializedName("room_id")
    var mRoomId: Int = 0,

    @SerializedName("username")
    var mUserName: String = "",

    @SerializedName("mobile")
    var mMobile: String = "",

    @SerializedName("passwd")
    var mPassword: String = "",

    @SerializedName("code")
    var mCheckCode: String = "",

    @SerializedName("nickname")
    var mNickName: String = "",

    @SerializedName("pay_passwd_init")
    var mPayPassWdInit: Int = 0,

    @SerializedName("is_bind_wechat")
    var mIsBindWechat: Int = 0,

    @SerializedName("headimgurl")
    var mHeaderImgUrl: String = "",

    @SerializedName("currency")
    var mCurrency: String = "",

    @SerializedName("flow_total")
    var mFlowTotal: String = "",

    @SerializedName("flow_used")
    var mFlowUsed: String = "",

    @SerializedName("oss_total")
    var mOssTotal: String = "",

    @SerializedName("oss_used")
    var mOssUsed: String = "",

    @SerializedName("follow_count")
    var mFollowCount: Int = 0,

    @SerializedName("fans_count")
    var mFansCount: Int = 0,

    @SerializedName("level_name")
    var mLevelName: String = "",

    @SerializedName("cover_img")
    var mCoverImg: String = "",

    @SerializedName("auth")
    var mAuthList: List<String>? = null,

    @SerializedName("created_at")
    var mCreatedAt: Int = 0,

    @SerializedName("local_ip")
    var mLocalIp: String = "",
    @SerializedName("room_imei")
    var mRoomImei: String = "",

    @SerializedName("member_parent_uid")
    var mMemberParentUid: Int = 0


) : Serializable
