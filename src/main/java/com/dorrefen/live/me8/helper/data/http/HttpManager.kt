/*
 * Creates Retrofit proxies of ServiceApi over OkHttp and hands them out through a lazily built
 * singleton. Normal clients run four interceptors in the order added: headers, the errcode check,
 * logging, then the lang parameter, so the logged URL lacks lang. Upload clients get only the
 * timeouts. The base URL and platform header are fixed when a client is built, so later changes to
 * API_BASE_URL or the stored device type do not reach the existing singleton.
 */
package com.dorrefen.live.me8.helper.data.http

import com.dorrefen.live.me8.helper.utils.APP_PLATFORM
import com.dorrefen.live.me8.helper.utils.APP_PLATFORM_SOFT
import com.dorrefen.live.me8.helper.utils.ActivityManagerUtil
import com.dorrefen.live.me8.helper.utils.DEVICE_TYPE
import com.dorrefen.live.me8.helper.utils.DEVICE_TYPE_SOFT
import com.dorrefen.live.me8.helper.utils.ExecutorUtil
import com.dorrefen.live.me8.helper.utils.LogUtil
import com.dorrefen.live.me8.helper.utils.MMKVUtil
import com.dorrefen.live.me8.helper.utils.getDeviceBrand
import com.dorrefen.live.me8.helper.utils.getDeviceIMEI
import com.dorrefen.live.me8.helper.utils.getDeviceModel
import com.dorrefen.live.me8.helper.utils.getDeviceVersion
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.BufferedSource
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpManager {
    var type = MMKVUtil.decodeString(DEVICE_TYPE)

    //获取方法
    internal var serviceApi = createRetrofit(API_BASE_URL, false, ServiceApi::class.java)

    //获取方法
    internal var serviceApi_update = createRetrofit(API_BASE_URL, false, ServiceApi::class.java)

    //上传方法

    val uploadApi: ServiceApi
        get() = createRetrofit(API_BASE_URL, true, ServiceApi::class.java)

    /**
     * 创建Retrofit
     */
    fun <T> createRetrofit(baseUrl: String, isUpload: Boolean, clazz: Class<T>): T {
        return Retrofit.Builder()
            .client(createOkHttpClient(isUpload))
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(clazz)
    }

    /**
     * 创建OkHttpClient
     */


    private fun createOkHttpClient(upload: Boolean): OkHttpClient {
        // All three timeouts are NETWORK_TIME seconds, so 10 seconds each, and failed connections
        // are not retried automatically.
        val okHttpBuilder = OkHttpClient.Builder()
            .connectTimeout(NETWORK_TIME.toLong(), TimeUnit.SECONDS)
            .readTimeout(NETWORK_TIME.toLong(), TimeUnit.SECONDS)
            .writeTimeout(NETWORK_TIME.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)

        if (!upload) {//如果不是上传文件
            okHttpBuilder.addInterceptor(headerInterceptor())
            okHttpBuilder.addInterceptor(tokenInterceptor())
            okHttpBuilder.addInterceptor(logInterceptor())
            okHttpBuilder.addInterceptor(languageInterceptor())
        }

        return okHttpBuilder.build()
    }

    private fun languageInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            // addQueryParameter appends rather than replaces, so a URL that already has lang=fr
            // ends up carrying both values.
            val url = request.url.newBuilder()
                .addQueryParameter("lang", "en-us")
                .build()

            val newRequest = request.newBuilder().url(url).build()

            chain.proceed(newRequest)
        }
    }


    /**
     * headers 拦截器
     */
    private fun headerInterceptor(): Interceptor {
        val platform = if (MMKVUtil.decodeString(DEVICE_TYPE) == DEVICE_TYPE_SOFT) {
            APP_PLATFORM_SOFT
        } else {
            APP_PLATFORM
        }
        LogUtil.i("httpplatform",platform)
        return Interceptor { chain ->
            val originalRequest = chain.request()
            // header() replaces any existing value of the same name, so these seven headers
            // override whatever the ServiceApi call set, and the device getters run again on every
            // request.
            chain.proceed(
                originalRequest.newBuilder()
                    .header("Accept", "application/json;charset=UTF-8")
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("os", "android ${getDeviceVersion()}")
                    .header("imei", getDeviceIMEI())
                    .header("version", "1.1.1")
                    .header("name", "${getDeviceBrand()} ${getDeviceModel()}")
                    .header("platform", platform)
                    .build()
            )
        }
    }

    /**
     * 日志拦截器
     */
    private fun logInterceptor() =
        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                LogUtil.printJson(TAG, message)
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * token过期拦截器
     */
    private fun tokenInterceptor(): Interceptor {
        return Interceptor { chain ->
            val response = chain.proceed(chain.request())
            val responseBody = response.body
            if (responseBody != null) {
                val source: BufferedSource = responseBody.source()
                // Buffers the whole body in memory so it can be inspected without consuming it.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer: Buffer = source.buffer
                try {
                    // Reading a clone leaves the original buffer intact, so Retrofit's Gson
                    // converter can still read the body; reading the buffer directly would drain
                    // it and hand the converter an empty body.
                    val json = buffer.clone().readString(StandardCharsets.UTF_8)
                    val jsonObject = JSONObject(json)
                    // An errcode of 10000 schedules ActivityManagerUtil.turnToLoginActivity on the
                    // main thread through ExecutorUtil with a delay argument of 2000, and the
                    // response is still returned to the caller unchanged.
                    if (jsonObject.getInt("errcode") == 10000) {
                        ExecutorUtil.mainThread(2000) {
                            ActivityManagerUtil.turnToLoginActivity()
                        }
                    }
                } catch (e: Exception) {
                    // Non-JSON bodies or a missing or non-integer errcode throw here and are only
                    // printed, so the response passes on untouched.
                    e.printStackTrace()
                }

            }

            response
        }
    }


    companion object {
        private const val TAG = "---HTTP---"

        @Volatile
        private var mInstance: HttpManager? = null
        fun getInstance(): HttpManager {
            if (mInstance == null) {
                synchronized(HttpManager::class.java) {
                    if (mInstance == null) {
                        mInstance = HttpManager()
                    }
                }
            }
            return mInstance!!
        }
    }


}
