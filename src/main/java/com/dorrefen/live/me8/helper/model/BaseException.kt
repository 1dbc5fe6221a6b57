/*
 * Holds an error code and message.
 */
package com.dorrefen.live.me8.helper.model

/**
 * This is a plain class, not a Throwable; the code defaults to -1.
 */
open class BaseException(
    error: Int = -1,
    errMsg: String = ""
) {
    var mErrCode: Int = error
    var mErrMsg: String = errMsg
}
