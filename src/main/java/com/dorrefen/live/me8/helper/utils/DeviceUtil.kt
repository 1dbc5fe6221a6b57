/*
 * Device helpers built on the application context in App.mInstance: they read a phone identifier,
 * build details, music-stream volume and notification state, compare the installed version name
 * with a newer one, and open settings, the home screen or the package installer through intents.
 * No function keeps state between calls; each reads the system afresh. Intents started from the
 * application context carry FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity.
 * The install flow pairs getUriForFile with installApk, and H.265 support is judged by codec names
 * alone.
 */
package com.dorrefen.live.me8.helper.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaCodecList
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.dorrefen.live.me8.helper.App
import java.io.File

/**
 * Tries the API-level branch first, then deviceId on any exception, then Settings.System
 * "android_id" when the result is still empty; without READ_PHONE_STATE it returns an empty string
 * at once.
 */
@SuppressLint("MissingPermission")
fun getDeviceIMEI(): String {
    var imei = ""
    if (ContextCompat.checkSelfPermission(
            App.mInstance,
            "android.permission.READ_PHONE_STATE"
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        val telephonyManager =
            App.mInstance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    // getImei(int) is called by reflection for slot 0; a null result fails the
                    // String cast and, like any throw here, lands in the catch below.
                    imei = telephonyManager.javaClass.getMethod("getImei", Int::class.javaPrimitiveType)
                        .invoke(telephonyManager, 0) as String
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    // Between Lollipop and Oreo the id is read as a system property instead of
                    // through TelephonyManager.
                    imei = getSystemPropertyByReflect("ril.gsm.imei")
                }
                else -> {
                    imei = telephonyManager.deviceId
                }
            }
        } catch (e: Exception) {
            imei = try {
                telephonyManager.deviceId
            } catch (e1: Exception) {
                ""
            }
        }
        if (!TextUtils.isEmpty(imei)) {
            // A value holding several ids separated by commas is cut to its first, so "111,222"
            // gives "111".
            return imei.split(",").toTypedArray()[0]
        } else {
            imei = try {
                Settings.System.getString(App.mInstance.contentResolver, "android_id")
            } catch (e: Exception) {
                ""
            }
            if (!TextUtils.isEmpty(imei)) {
                return imei
            }
        }
    }
    return ""
}

@SuppressLint("PrivateApi")
fun getSystemPropertyByReflect(key: String): String {
    return try {
        val clz = Class.forName("android.os.SystemProperties")
        val paramTypes: Array<Class<*>?> = arrayOfNulls(2)
        paramTypes[0] = String::class.java
        paramTypes[1] = String::class.java
        // The two String parameter types select the get(key, default) overload; it is static, so
        // the receiver passed to invoke is unused, and the empty default comes back for an unset
        // key.
        val getMethod = clz.getMethod("get", *paramTypes)
        getMethod.invoke(clz, key, "") as String
    } catch (ignored: java.lang.Exception) {
        ""
    }
}

fun getDeviceBrand(): String {
    return Build.BRAND
}

fun getDeviceModel(): String {
    return Build.MODEL
}

fun getDeviceVersion(): String {
    return Build.VERSION.RELEASE
}

fun getDeviceCurStreamSystem(): Int {
    val audioManager = App.mInstance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // The result lies between 0 and getDeviceMaxStreamSystem() for the same stream.
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
}

fun getDeviceMaxStreamSystem(): Int {
    val audioManager = App.mInstance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
}

fun setDeviceStreamSystem(volume: Int) {
    val audioManager = App.mInstance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // FLAG_VIBRATE is the only flag passed, so no volume UI is requested.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_VIBRATE)
}

/**
 * Compares newVersion part by part with the installed versionName. newVersion needs at least three
 * dot-separated integers, else parsing or indexing throws; extra parts are ignored. Installed at
 * 1.1.1, "1.2.0" gives true; "1.1.1" and "1.0.9" give false.
 */
fun isNeedUpdateApp(newVersion: String): Boolean {
    var isNeed = false
    // The installed versionName is split the same way; fewer than three parts here also makes the
    // indexing below throw.
    val curVersionStrs = App.mInstance.packageManager.getPackageInfo(App.mInstance.packageName, 0).versionName.split(".")
    val newVersionStrs = newVersion.split(".")
    if (Integer.parseInt(newVersionStrs[0]) > Integer.parseInt(curVersionStrs[0])) {
        isNeed = true
    } else if (Integer.parseInt(newVersionStrs[0]) == Integer.parseInt(curVersionStrs[0])) {
        if (Integer.parseInt(newVersionStrs[1]) > Integer.parseInt(curVersionStrs[1])) {
            isNeed = true
        } else if (Integer.parseInt(newVersionStrs[1]) == Integer.parseInt(curVersionStrs[1])) {
            if (Integer.parseInt(newVersionStrs[2]) > Integer.parseInt(curVersionStrs[2])) {
                isNeed = true
            }
        }
    }
    return isNeed
}

fun isNotificationEnabled(): Boolean {
    return try {
        // Any exception is reported as notifications being off.
        NotificationManagerCompat.from(App.mInstance).areNotificationsEnabled()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun gotoSet() {
    val intent = Intent()
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, App.mInstance.packageName)
        }
        // Before Oreo the same settings action is given the package and uid under the extra names
        // "app_package" and "app_uid".
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", App.mInstance.packageName)
            intent.putExtra("app_uid", App.mInstance.applicationInfo.uid)
        }
        else -> {
            // Below Lollipop only the app's general details screen is opened, addressed by a
            // package: URI.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", App.mInstance.packageName, null)
        }
    }
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    App.mInstance.startActivity(intent)
}

fun requestInstallPermission(activity: Activity) {
    val packageURI = Uri.parse("package:" + App.mInstance.packageName)
    val intent =
        Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI)

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The outcome returns to that activity's onActivityResult with request code 10.
    activity.startActivityForResult(intent, 10)
}

fun installApk(path: String) {
    installApk(File(path))
}

/**
 * With isStartActivity false the intent is only built and returned, so the caller can start it
 * later.
 */
fun installApk(file: File, isStartActivity: Boolean = true): Intent {
    val install = Intent(Intent.ACTION_VIEW)
    val uri = getUriForFile(file)
    install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // From Nougat on, getUriForFile yields a content URI, so the installer needs the grant flags
    // to open it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        install.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION // 给目标应用一个临时授权
        )
    }
    install.setDataAndType(
        uri,
        "application/vnd.android.package-archive"
    )
    if (isStartActivity) {
        App.mInstance.startActivity(install)
    }
    return install
}

fun getUriForFile(file: File): Uri {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The authority must match a FileProvider declared by the app; a file outside its
        // configured paths makes this throw IllegalArgumentException.
        FileProvider.getUriForFile(
            App.mInstance,
            "${App.mInstance.packageName}.fileprovider",
            file
        )
    } else {
        Uri.fromFile(file)
    }
}

fun turnToLauncher(context: Context) {
    try {
        val launcherIntent = Intent("android.intent.action.MAIN")
        launcherIntent.putExtra("GOHOME", "GOHOME")
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Names one launcher component explicitly; if it cannot be started, the exception sends
        // control to the generic fallback.
        launcherIntent.setClassName("com.android.launcher", "com.android.launcher.HomeScreen")
        context.startActivity(launcherIntent)
    } catch (e: Exception) {
        val intent = Intent("android.intent.action.MAIN")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // CATEGORY_HOME lets the system resolve whichever home app is the default.
        intent.addCategory(Intent.CATEGORY_HOME)
        context.startActivity(intent)
    }
}

fun isH265EncoderSupport(): Boolean {
    val mediaCodecCount = MediaCodecList.getCodecCount()
    // Returns at the first encoder whose name contains lowercase "hevc"; the match is
    // case-sensitive, so "x.HEVC" is not counted.
    for (i in 0 until mediaCodecCount) {
        val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
        if (mediaCodecInfo.isEncoder) {
            val mediaCodecName = mediaCodecInfo.name
            if (mediaCodecName.contains("hevc")) {
                return true
            }
        }
    }
    return false
}

fun isH265DecoderSupport(): Boolean {
    val mediaCodecCount = MediaCodecList.getCodecCount()
    for (i in 0 until mediaCodecCount) {
        val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
        val mediaCodecName = mediaCodecInfo.name
        // Decoders are picked by name rather than isEncoder, so "x.hevc.decoder" returns true
        // while an HEVC codec without "decoder" in its name is skipped.
        if (mediaCodecName.contains("decoder")) {
            if (mediaCodecInfo.name.contains("hevc")) {
                return true
            }
        }
    }
    return false
}
