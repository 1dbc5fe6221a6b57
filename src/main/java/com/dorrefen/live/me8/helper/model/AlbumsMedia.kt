package com.dorrefen.live.me8.helper.model

import java.io.Serializable

//专辑媒体文件
data class AlbumsMedia(
    var mIsChecked: Boolean = false
) : BaseMedia(), Serializable
