package com.dorrefen.live.me8.helper.utils

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

object LogUtil {
    private const val TAG = "LogUtil"
    private var mEnable = false
    private var mLevel = Log.VERBOSE

    /** [level] is the lowest android.util.Log priority that is written. */
    fun init(enable: Boolean, level: Int) {
        mEnable = enable
        mLevel = level
    }

    fun i(tag: String, msg: String) {
        if (mEnable && mLevel <= Log.INFO) Log.i(tag, msg)
    }

    fun i(msg: String) = i(TAG, msg)

    fun e(msg: String) {
        if (mEnable && mLevel <= Log.ERROR) Log.e(TAG, msg)
    }

    fun printJson(tag: String, msg: String) {
        val s = msg.trim()
        i(tag, try {
            when {
                s.startsWith("{") -> JSONObject(s).toString(4)
                s.startsWith("[") -> JSONArray(s).toString(4)
                else -> msg
            }
        } catch (e: Exception) {
            msg
        })
    }
}
