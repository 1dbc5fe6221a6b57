/*
 * Adds paging to the request base fields.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Paging starts at page 1, with 10 items per page.
 */
open class BasePageInfo(
    @SerializedName("page")
    var mPageCode: Int = 1,
    @SerializedName("page_size")
    var mPageSize: Int = 10
) : BaseHttpBean(), Serializable
