/*
 * Wraps one page of a list response together with its page number and total page count.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No field has a default, so every argument must be given when constructing this class.
 */
data class BaseDataListR<T>(
    @SerializedName("page")
    var mPage: Int,
    @SerializedName("total_page")
    var mTotalPage: Int,
    @SerializedName("data_list")
    var mDataList: List<T>
): Serializable
