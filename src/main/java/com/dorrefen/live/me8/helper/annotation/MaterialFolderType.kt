/*
 * Limits an annotated int to a material library folder kind, picture (1) or video (2). Because of
 * SOURCE retention, only lint checks the values, and nothing remains at runtime.
 */
package com.dorrefen.live.me8.helper.annotation

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 素材库-文件夹-类型
 */
@IntDef(MaterialFolderType.PICTURE,
	MaterialFolderType.VIDEO)
@Target(
	AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER,
	AnnotationTarget.LOCAL_VARIABLE
)
@Retention(AnnotationRetention.SOURCE)
annotation class MaterialFolderType {

	companion object {
		/**
		 * 图片
		 */
		const val PICTURE = 1
		/**
		 * 视频
		 */
		const val VIDEO = 2
	}

}
