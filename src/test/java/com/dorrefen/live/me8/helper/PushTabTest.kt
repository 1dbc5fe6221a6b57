/*
 * Checks the five push tabs on the main screen. Exactly one tab may be selected and drawn in
 * white, and clicking a tab makes it the only selected one. Each click also starts that tab's
 * screen, or nothing for the two tabs mapped to null.
 */
package com.dorrefen.live.me8.helper

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrefen.live.me8.helper.ui.activity.CameraActivity
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import com.dorrefen.live.me8.helper.ui.activity.ScreenShareActivity
import com.dorrefen.live.me8.helper.ui.activity.StreamUrlActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTabTest {
    @Before
    fun start() = TestApp.start()

    @Test
    fun oneTabSelectedAndEachOpensItsScreen() {
        TestApp.server.addAccount("pushtab8@example.com", "secret8", "Tabs")
        TestApp.logIn("pushtab8@example.com", "secret8")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drops activities started during setup, so each read below sees only the one the last
        // click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val white = ContextCompat.getColor(main, R.color.color_white)
        // A linked map keeps click order; null marks tabs that start no activity.
        val tabs = linkedMapOf(R.id.tv_camera to CameraActivity::class.java, R.id.tv_external_camera to null,
            R.id.tv_stream_url to StreamUrlActivity::class.java, R.id.tv_media_upload to null,
            R.id.tv_screen_share to ScreenShareActivity::class.java)
        // Pairs the selected tabs with the tabs drawn in white, so one assertion checks that both
        // agree.
        fun selected() = tabs.keys.filter { main.findViewById<TextView>(it).isSelected } to
            tabs.keys.filter { main.findViewById<TextView>(it).currentTextColor == white }
        // Screen share is selected when the main screen opens.
        assertEquals(listOf(R.id.tv_screen_share).let { it to it }, selected())
        for ((tab, screen) in tabs) {
            main.findViewById<View>(tab).performClick()
            assertEquals(listOf(tab).let { it to it }, selected())
            // For a null entry this expects no started activity at all.
            assertEquals(screen?.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }
}
