/*
 * Groups three lists of MaterialLiveMould, read from the keys template1, template2 and template3,
 * with a status and the template index in mPushMouldIndex.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * The three lists and mPushMouldIndex have no defaults, so any direct construction must supply
 * them.
 */
data class MaterialLiveMouldR(
    @SerializedName("id") var mId: Int = 0,
    @SerializedName("imei") var mImei: String = "",
    @SerializedName("template1") var mMould1List: ArrayList<MaterialLiveMould>,
    @SerializedName("template2") var mMould2List: ArrayList<MaterialLiveMould>,
    @SerializedName("template3") var mMould3List: ArrayList<MaterialLiveMould>,
    @SerializedName("status") var mStatus: Int = 0,
    @SerializedName("template") var mPushMouldIndex: Int,
    @SerializedName("created_at") var mCreatedAt: String = "",
) : Serializable
