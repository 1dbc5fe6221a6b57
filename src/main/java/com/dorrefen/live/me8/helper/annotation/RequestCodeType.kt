/*
 * Lists the request codes used with activity results: 10000 asks for screen capture via media
 * projection, and 10001 asks for the overlay window permission. Lint checks them only at source
 * level.
 */
package com.dorrefen.live.me8.helper.annotation

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 请求码
 */
@IntDef(
	RequestCodeType.MEDIA_PROJECTION,
	RequestCodeType.OVERLAY)
@Target(
	AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER,
	AnnotationTarget.LOCAL_VARIABLE
)
@Retention(AnnotationRetention.SOURCE)
annotation class RequestCodeType {

	companion object {
		/**
		 * 屏幕直播
		 */
		const val MEDIA_PROJECTION = 10000
		/**
		 * 悬浮窗权限
		 */
		const val OVERLAY = 10001
	}

}
