/*
 * Reads the text colors the system uses in a standard notification. It builds a sample
 * notification titled "title" with text "content", inflates its content view off-screen and finds
 * those two TextViews by their text. Every getter reruns this probe, so reading any one color
 * refreshes all three fields. The title color also sets the background: white when the title is
 * near black, transparent otherwise. If a view is not found, its field keeps its earlier value.
 */
package com.dorrefen.live.me8.helper.utils

import android.app.Notification
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat

import com.dorrefen.live.me8.helper.App

class NotificationUtils {

    // Each read re-inflates a sample notification to pick up the current system colors
    var backgroundColor = Notification.COLOR_DEFAULT
        get() {
            checkNotificationColors()
            return field
        }
        private set
    var titleColor = -1
        get() {
            checkNotificationColors()
            return field
        }
        private set
    var contentColor = -1
        get() {
            checkNotificationColors()
            return field
        }
        private set

    private fun checkNotificationColors() {
        var notificationBuilder = NotificationCompat.Builder(App.mInstance)
            .setContentTitle("title")
            .setContentText("content")
        var notification = notificationBuilder.build()
        var parent = LinearLayout(App.mInstance)
        // The parent only gives the inflation a layout context. A null content view skips the
        // block below and leaves all three colors unchanged.
        var layout = notificationBuilder.createContentView()?.apply(App.mInstance,parent)
        if (layout is ViewGroup) {
            var title = findTextViewByText(layout,"title")
            if (title != null) {
                val textColor = title.currentTextColor
                titleColor = textColor
                // Near-black title text means a light template, so an opaque white backdrop is
                // chosen. Any other title color keeps the background transparent.
                backgroundColor = if (isSimilarColor(Color.BLACK, textColor)) Color.WHITE else Color.TRANSPARENT
            }

            var content = findTextViewByText(layout,"content")
            if (content != null) {
                contentColor = content.currentTextColor
            }


        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string exactly. A null group or no match gives null.
     */
    private fun findTextViewByText(viewGroup: ViewGroup?, text: String): TextView? {
        if (viewGroup == null) {
            return null
        }
        var childCount = viewGroup.getChildCount()
        for (i in 0 until childCount) {
            var childAt = viewGroup.getChildAt(i)
            if (childAt is TextView){
                if (TextUtils.equals(childAt.text,text)){
                    return childAt
                }
            }
            else if (childAt is ViewGroup){
                val found = findTextViewByText(childAt,text)
                if (found != null){
                    return found
                }
            }
        }
        return null
    }

    /**
     * Alpha is forced to opaque so only RGB counts, and a Euclidean distance below 180 counts as
     * similar. Against black, 0x606060 gives sqrt(3·96²) ≈ 166.3, which is similar, while 0x808080
     * gives ≈ 221.7, which is not.
     */
    private fun isSimilarColor(baseColor: Int, color: Int): Boolean {
        val simpleBaseColor = baseColor or -0x1000000
        val simpleColor = color or -0x1000000
        val baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor)
        val baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor)
        val baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor)
        val value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue.toDouble())
        return value < 180.0
    }
}
