/*
 * Tracks a page counter that starts at 1. nextPage advances it and reset returns it to 1.
 */
package com.dorrefen.live.me8.helper.model

data class PageInfo(
    var mPageCode: Int = 1,
    val mPageSize: Int = 10
) {

    fun nextPage() {
        mPageCode++
    }

    fun reset() {
        mPageCode = 1
    }

    fun isFirstPage() = mPageCode == 1
}
