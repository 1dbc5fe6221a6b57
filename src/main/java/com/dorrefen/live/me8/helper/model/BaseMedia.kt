/*
 * Shared fields for a media file.
 */
package com.dorrefen.live.me8.helper.model

import java.io.Serializable

/**
 * mMediaType defaults to 1.
 */
open class BaseMedia(
    var mId:String = "",
    var mFilePath: String = "",
    var mSize:String = "",
    var mMediaType: Int = 1,
) : Serializable
