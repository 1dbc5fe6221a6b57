/*
 * Shares one lazily built Gson that writes null fields as JSON null, behind static parse and
 * serialize helpers.
 */
package com.dorrefen.live.me8.helper.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.lang.reflect.Type

class GsonUtil {
    companion object {
        private val mGson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GsonBuilder().serializeNulls().create()
        }

        fun <T> fromJson(jsonStr: String, clazz: Class<T>): T {
            return mGson.fromJson(jsonStr, clazz)
        }

        /**
         * The result is untyped, so callers must cast it to match type.
         */
        fun fromJson(jsonStr: String, type: Type): Any? {
            return mGson.fromJson(jsonStr, type)
        }

        fun <T> toJson(any: Any, clazz: Class<T>): String {
            return mGson.toJson(any, clazz)
        }
    }
}
