/*
 * Checks what LoginActivity does when it opens. Without a stored login it shows its form and
 * starts nothing; after TestApp.logIn has stored a token, it goes straight to MainActivity and
 * finishes.
 */
package com.dorrefen.live.me8.helper

import com.dorrefen.live.me8.helper.ui.activity.LoginActivity
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun start() = TestApp.start()

    @Test
    fun launcherShowsLoginScreen() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        TestApp.waitUntil { activity.findViewById<android.view.View>(R.id.tv_login_in) != null }
        // Saves a screenshot named login of the rendered screen.
        TestApp.saveScreen(activity, "login")
        assertTrue(TestApp.visibleTexts(activity.window.decorView).isNotEmpty())
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun storedTokenLogsInWithoutTheForm() {
        TestApp.server.addAccount("token@example.com", "secret1", "Tok")
        TestApp.logIn("token@example.com", "secret1")
        // Clears what the earlier login started, so the checks below see only what the new
        // LoginActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val token = App.localUserInfo.mToken
        assertEquals("token@example.com", TestApp.server.tokenOwner(token))

        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The switch to MainActivity can happen after setup, so the test waits for the start.
        TestApp.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
