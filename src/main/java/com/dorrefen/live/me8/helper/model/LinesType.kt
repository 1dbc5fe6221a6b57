/*
 * Declares two constants, ADD and UP, with no fields or behavior.
 */
package com.dorrefen.live.me8.helper.model

// 添加编辑直播词
enum class LinesType {
    ADD, UP
}
