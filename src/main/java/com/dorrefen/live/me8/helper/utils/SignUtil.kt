/*
 * Builds a request signature. An object is serialized to JSON, and its non-array top-level fields
 * are sorted by key and joined as key=value& pairs. A trailing key entry is appended, and the
 * string is URL-encoded and hashed with MD5 into lowercase hex. Empty JSON or a field read failure
 * gives an empty signature.
 */
package com.dorrefen.live.me8.helper.utils

import android.text.TextUtils

import java.net.URLEncoder
import java.security.MessageDigest
import java.util.TreeMap
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SignUtil {
    companion object {
        fun <T> createSign(any: Any, clazz: Class<T>): String {
            val json = GsonUtil.toJson(any, clazz)
            if (TextUtils.isEmpty(json)) {
                return ""
            }
            // TreeMap orders keys in natural String order, so the signature does not depend on the
            // JSON key order.
            val sortedMap = TreeMap<String, Any>()
            val jsonObject = JSONObject(json)
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                try {
                    val value = jsonObject.get(key)
                    if (value !is JSONArray) {
                        sortedMap[key] = value
                    }
                } catch (e: JSONException) {
                    ToastUtil.show("JSON 解析失败")
                    return ""
                }

            }

            val queryString = StringBuffer()
            for ((key, value) in sortedMap) {
                // Values equal to the empty string are left out of the query.
                if (value != null && !"" .equals(value)) {
                    queryString.append(key + "=" + value + "&")
                }
            }
            val builder = queryString.append("key=SIGN_KEY_PLACEHOLDER")
            // Spaces are swapped for a marker so that URLEncoder does not turn them into '+'. For
            // example, "a b" becomes "a__@__b", encodes to "a__%40__b" and ends as "a%20b". The
            // '=' and '&' separators are percent-encoded as well.
            val temp = builder.toString().replace(" ", "__@__")
            val encodedQuery: String = URLEncoder.encode(temp, "UTF-8").replace("__%40__", "%20")
            return md5(encodedQuery) ?: ""
        }

        /**
         * MD5 加密，bit 为 32 时返回完整 32 位密文，否则取中间 16 位
         *
         * @param str
         * @param bit
         * @return
         */
        fun md5(str: String, bit: Int = 32): String? {
            var md5: String? = null
            val md = MessageDigest.getInstance("MD5")
            md.update(str.toByteArray())
            val b = md.digest()
            val buf = StringBuffer()
            for (i in b.indices) {
                // Bytes are signed, so adding 256 maps them to 0–255. Values below 16 get a
                // leading zero, so 10 becomes "0a" and every byte is always two hex digits.
                var bb = b[i].toInt()
                if (bb < 0)
                    bb += 256
                if (bb < 16)
                    buf.append("0")
                buf.append(Integer.toHexString(bb))
            }
            // For any bit other than 32, the middle 16 of the 32 hex characters (indexes 8 to 23)
            // are returned.
            md5 = if (bit == 32) buf.toString() else buf.toString().substring(8, 24)
            return md5
        }

        private fun encode(str: String, charset: String): String {
            // Only runs of characters in the CJK range U+4E00–U+9FA5 are percent-encoded.
            // Everything else is copied unchanged.
            val pattern = Pattern.compile("[\u4e00-\u9fa5]+")
            val matcher = pattern.matcher(str)
            val sb = StringBuffer()
            while (matcher.find()) {
                matcher.appendReplacement(sb, URLEncoder.encode(matcher.group(0), charset))
            }
            matcher.appendTail(sb)
            return sb.toString()
        }
    }
}
