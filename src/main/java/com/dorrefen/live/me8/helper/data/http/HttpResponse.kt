/*
 * Wraps each API reply's data, errcode and errmsg; success means errcode equals SUCCESS_CODE,
 * which is 0.
 */
package com.dorrefen.live.me8.helper.data.http

import com.google.gson.annotations.SerializedName

data class HttpResponse<T>(

    @SerializedName("data")
    val mData: T,
    @SerializedName("errcode")
    val mErrCode: Int,
    @SerializedName("errmsg")
    val mErrMsg: String?
) {
    fun isSuccess() = mErrCode == SUCCESS_CODE
}
