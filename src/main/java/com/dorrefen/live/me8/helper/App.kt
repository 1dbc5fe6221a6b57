/*
 * Bootstraps app-wide services as an androidx.startup Initializer. create stores the Application
 * in the companion first, because isDebug, the ViewModel factory and the library setup all read
 * mInstance. It then initializes MMKV, installs an OkDownload singleton, gets the shared
 * EventViewModel through App acting as its own ViewModelStoreOwner, starts logging, and registers
 * a Coil image loader that can decode video frames. The companion also exposes localUserInfo,
 * parsed from JSON saved in MMKV.
 */
package com.dorrefen.live.me8.helper

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.startup.Initializer
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.fetch.VideoFrameFileFetcher
import coil.fetch.VideoFrameUriFetcher
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.file.FixProcessFileStrategy
import com.dorrefen.live.me8.helper.model.LocalUserInfo
import com.dorrefen.live.me8.helper.utils.GsonUtil
import com.dorrefen.live.me8.helper.utils.LOCAL_USER_INFO
import com.dorrefen.live.me8.helper.utils.LogUtil
import com.dorrefen.live.me8.helper.utils.MMKVUtil
import com.dorrefen.live.me8.helper.viewmodel.EventViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import java.io.File

class App : Initializer<Unit>, ViewModelStoreOwner {
    companion object{
        lateinit var mInstance: Application
        lateinit var eventData: EventViewModel

        /**
         * 判断当前应用是否是debug状态
         */
        val isDebug: Boolean
            get() = mInstance.applicationInfo != null && (mInstance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /**
         * 本地保存的用户信息
         */
        val localUserInfo: LocalUserInfo
            get() {
                // The saved value is read and parsed again on every access, so callers get a fresh
                // object each time.
                val data = MMKVUtil.decodeString(LOCAL_USER_INFO)
                // TextUtils.isEmpty is true for both null and "", so a missing entry yields a
                // default LocalUserInfo instead of reaching Gson.
                if (TextUtils.isEmpty(data)) {
                    return LocalUserInfo()
                }
                return GsonUtil.fromJson(
                    data,
                    LocalUserInfo::class.java
                )
            }
    }
    override fun create(context: Context) {
        // Assigned before anything else because every later step reads mInstance; the cast throws
        // if the context is not an Application.
        mInstance = context as Application

        MMKV.initialize(mInstance)

        val builder: OkDownload.Builder = OkDownload.Builder(mInstance).processFileStrategy(FixProcessFileStrategy())
        OkDownload.setSingletonInstance(builder.build())

        // The provider pairs this owner with AndroidViewModelFactory bound to mInstance, so
        // EventViewModel can be created with the Application.
        eventData = appViewModelProvider.get(EventViewModel::class.java)

        // log工具类
        LogUtil.init(true, 1)

        // 初始化视频缩略图库
        val imageLoader = ImageLoader.Builder(mInstance)
        // Maps Uri and File inputs to video frame fetchers, so Coil can load thumbnails for video
        // sources.
        val registry = ComponentRegistry.Builder()
        registry.add(VideoFrameUriFetcher(mInstance), Uri::class.java)
        registry.add(VideoFrameFileFetcher(mInstance), File::class.java)
        val coil = imageLoader.componentRegistry(registry.build()).build()
        Coil.setImageLoader(coil)

        // Crash reporting is set up only when the manifest marks the build debuggable.
        if (isDebug) {
            CrashReport.initCrashReport(mInstance, "YOUR_BUGLY_APP_ID", false)
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {

        // An empty list means no other initializer has to run before this one.
        return emptyList()
    }


    /**
     * 用于获取该应用程序上下文的 ViewModelProvider。
     */
    private val appViewModelProvider: ViewModelProvider
        get() = ViewModelProvider(this, appFactory)

    /**
     * 获取用于创建 ViewModelProviders 的应用程序上下文的应用程序上下文工厂。
     * 这是一个私有的辅助方法。
     */
    private val appFactory: ViewModelProvider.Factory
        get() {
            // The factory is created on first use and cached for later reads.
            if (mFactory == null) {
                mFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(mInstance)
            }
            return mFactory as ViewModelProvider.Factory
        }
    private var mFactory: ViewModelProvider.Factory? = null

    override val viewModelStore: ViewModelStore get() = ViewModelStore()



}

/**
 * Lazy, so the first read copies App.eventData; reading it before create runs throws
 * UninitializedPropertyAccessException.
 */
val eventData:EventViewModel by lazy {
	App.eventData
}
