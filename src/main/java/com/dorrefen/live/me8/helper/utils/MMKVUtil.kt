/*
 * Thin wrapper over the default MMKV key-value store, created lazily on first access. It writes
 * values by their runtime type and reads them back with fixed defaults for absent keys.
 */
package com.dorrefen.live.me8.helper.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MMKVUtil {
    //MMKV 实例
    private val mMMKV: MMKV by lazy { MMKV.defaultMMKV() }

    //Encode
    internal fun encode(key: String, any: Any) {
        // Dispatches on the runtime type. Any other object is stored as its toString() text, so it
        // must be read back with decodeString.
        when (any) {
            is String -> mMMKV.encode(key, any)
            is Int -> mMMKV.encode(key, any)
            is Boolean -> mMMKV.encode(key, any)
            is Float -> mMMKV.encode(key, any)
            is Long -> mMMKV.encode(key, any)
            is Double -> mMMKV.encode(key, any)
            is ByteArray -> mMMKV.encode(key, any)
            else -> mMMKV.encode(key, any.toString())
        }
    }

    internal fun encodeSet(key: String, sets: Set<String>) = mMMKV.encode(key, sets)

    internal fun encodeParcelable(key: String, any: Parcelable) = mMMKV.encode(key, any)


    //Decode
    internal fun decodeInt(key: String) = mMMKV.decodeInt(key, 0)

    internal fun decodeDouble(key: String) = mMMKV.decodeDouble(key, 0.0)

    internal fun decodeLong(key: String) = mMMKV.decodeLong(key, 0L)

    internal fun decodeBoolean(key: String) = mMMKV.decodeBool(key, false)

    internal fun decodeFloat(key: String) = mMMKV.decodeFloat(key, 0f)

    internal fun decodeBytes(key: String) = mMMKV.decodeBytes(key)

    internal fun decodeString(key: String) = mMMKV.decodeString(key, "")

    internal fun decodeStringSet(key: String) = mMMKV.decodeStringSet(key, setOf())

    internal fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>) = mMMKV.decodeParcelable(key, tClass)


    internal fun removeKey(key: String) = mMMKV.removeValueForKey(key)

    internal fun clearAll() = mMMKV.clearAll()

    internal fun containsKey(key: String) = mMMKV.containsKey(key)

}
