/*
 * Checks the main screen's tabs, its two-press exit and how an ended login closes open screens.
 * openMain is shared with other test files: it adds an account, logs in through the form and
 * builds the main screen from the intent the login started. shown lists the classes of visible
 * fragments, and the tests compare that list after each tab switch.
 */
package com.dorrefen.live.me8.helper

import android.os.Looper
import android.view.View
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.model.RUserInfo
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import com.dorrefen.live.me8.helper.ui.activity.StreamUrlActivity
import com.dorrefen.live.me8.helper.ui.fragment.main.PersonFragment
import com.dorrefen.live.me8.helper.ui.fragment.main.PushFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Logs a new account in through the login form and opens the main screen it starts. */
internal fun openMain(email: String, nick: String): ActivityController<MainActivity> {
    TestApp.server.addAccount(email, "pw1234", nick)
    val login = TestApp.logIn(email, "pw1234")
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
}

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @Before
    fun start() = TestApp.start()

    /**
     * Only visible fragments count, so a hidden tab fragment does not show up in the list.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    @Test
    fun tabsSwitchAndBackTwiceLeaves() {
        val main = openMain("main@example.com", "Mia").get()
        assertEquals(listOf(PushFragment::class.java), main.shown())
        main.findViewById<View>(R.id.personFragment).performClick()
        assertEquals(listOf(PersonFragment::class.java), main.shown())
        main.findViewById<View>(R.id.pushFragment).performClick()
        assertEquals(listOf(PushFragment::class.java), main.shown())
        // The person tab's fragment stays in the manager while hidden, so switching back adds no
        // third fragment.
        assertEquals(2, main.supportFragmentManager.fragments.size)
        main.onBackPressed()
        assertEquals("Press back again to exit", TestApp.lastToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun slowSecondBackStays() {
        val main = openMain("mainslow@example.com", "Sal").get()
        main.onBackPressed()
        // Real time passes here, so the second press falls outside the exit window and only counts
        // as a new first press.
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // The third press comes within the window after the second, so the screen finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun anExpiredLoginClosesTheScreenLeftOfADoubleTap() {
        val main = openMain("maintwin@example.com", "Twin").get()
        // A double tap opens the stream URL screen twice; the top one is closed again.
        main.findViewById<View>(R.id.tv_stream_url).performClick()
        main.findViewById<View>(R.id.tv_stream_url).performClick()
        val left = Robolectric.buildActivity(StreamUrlActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The top copy goes through its full teardown, leaving only the first one open.
        Robolectric.buildActivity(StreamUrlActivity::class.java, shadowOf(main).nextStartedActivity).setup().pause().stop().destroy()
        // The login ends on the server, so the next request sends the user back to the login screen.
        runBlocking { HttpManager.getInstance().serviceApi.logout(RUserInfo().apply { signature() }) }
        left.findViewById<View>(R.id.tv_generate).performClick()
        TestApp.waitUntil { TestApp.lastToast() == "Login expired, please log in again" }
        // Lets delayed work run, so both screens have been asked to finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(main.isFinishing)
        assertTrue(left.isFinishing)
    }
}
