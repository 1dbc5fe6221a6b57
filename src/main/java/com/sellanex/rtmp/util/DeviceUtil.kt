/*
 * Landscape-only check: true on devices whose manufacturer contains DJI, or when the given model
 * does, ignoring case.
 */
package com.sellanex.rtmp.util

import android.os.Build

object DeviceUtil {
    fun isDJIDevice(): Boolean = Build.MANUFACTURER.orEmpty().contains("DJI", true)

    /** DJI controllers run with a landscape-only screen. */
    fun isOnlyAcceptLandscape(model: String): Boolean = isDJIDevice() || model.contains("DJI", true)
}
