/*
 * Lists the event codes passed around the app: 100 and 101 for WeChat login and payment success,
 * and 1000 to 1003 for refresh, screen casting, fetching the casting instance and rotation during
 * casting.
 */
package com.dorrefen.live.me8.helper.annotation

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@IntDef(MessageEventType.REFRESH,
	MessageEventType.SCREEN_LIVE,
	MessageEventType.GET_SCREEN_LIVE_INSTANCE,
	MessageEventType.SCREEN_ORIENTATION_CHANGE,
	MessageEventType.WX_LOGIN_SUCCESS,
	MessageEventType.WX_PAY_SUCCESS)
@Target(
	AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER,
	AnnotationTarget.LOCAL_VARIABLE
)
/**
 * With SOURCE retention, only lint enforces these values, so compiled code still accepts any int.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class MessageEventType {

	companion object {
		/**
		 * 微信登录成功
		 */
		const val WX_LOGIN_SUCCESS = 100
		/**
		 * 微信支付成功
		 */
		const val WX_PAY_SUCCESS = 101
		/**
		 * 刷新操作
		 */
		const val REFRESH = 1000
		/**
		 * 应用投屏
		 */
		const val SCREEN_LIVE = 1001
		/**
		 * 获取投屏的实例
		 */
		const val GET_SCREEN_LIVE_INSTANCE = 1002

		/**
		 * 投屏过程中屏幕旋转
		 */
		const val SCREEN_ORIENTATION_CHANGE = 1003
	}

}
