/*
 * Exercises StreamUrlActivity. It shows push and pull URLs for the logged-in account, copies them
 * to the clipboard, generates new ones and saves extra output URLs to TestApp.server in two slots.
 * outUrls reads the slots the activity's StreamViewModel loaded, and streamOutUrls reads what the
 * server stored, so each save is checked on both sides.
 */
package com.dorrefen.live.me8.helper

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import com.dorrefen.live.me8.helper.ui.activity.StreamUrlActivity
import com.dorrefen.live.me8.helper.viewmodel.StreamViewModel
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
class StreamUrlTest {
    @Before
    fun start() = TestApp.start()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun text(a: Activity, id: Int) = a.findViewById<EditText>(id).text.toString()
    /**
     * Reads the first item of the current clip; it fails if nothing was copied yet.
     */
    private fun clip(a: Activity) = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
    /**
     * The two output URL slots as loaded from the server; a new account has both empty.
     */
    private fun outUrls(a: StreamUrlActivity) = ViewModelProvider(a)[StreamViewModel::class.java].mNetStreamData.value

    @Test
    fun showsCopiesAndAppliesStreamUrls() {
        val email = "streamurl9@example.com"
        TestApp.server.addAccount(email, "secret9", "Stream")
        TestApp.logIn(email, "secret9")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clears the starts made during setup, so nextStartedActivity below is the one made by the
        // stream URL tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        click(main, R.id.tv_stream_url)
        val open = shadowOf(main).nextStartedActivity
        val a = Robolectric.buildActivity(StreamUrlActivity::class.java, open).setup().get()
        TestApp.waitUntil { outUrls(a) == listOf("", "") }
        TestApp.waitUntil { text(a, R.id.et_push_stream).isNotEmpty() && text(a, R.id.et_pull_stream).isNotEmpty() }
        val push = text(a, R.id.et_push_stream)
        // The push URL uses RTMP, and its stream name begins with the account's room id followed
        // by an underscore.
        assertTrue(push, push.startsWith("rtmp://") && push.contains("/live/${App.localUserInfo.mRoomId}_"))
        click(a, R.id.tv_push_stream_copy)
        assertEquals(push, clip(a))
        click(a, R.id.tv_pull_stream_copy)
        assertEquals(text(a, R.id.et_pull_stream), clip(a))
        // This is the toast from the last copy tap.
        assertEquals("Copy to clipboard", TestApp.lastToast())
        click(a, R.id.tv_generate)
        // Generate replaces the push URL with a different one.
        TestApp.waitUntil { text(a, R.id.et_push_stream) != push }

        click(a, R.id.tv_advanced)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cl_advanceed).visibility)
        // With RTMP chosen, the typed URL goes into the second slot and the first stays empty.
        click(a, R.id.tv_rtmp_url)
        a.findViewById<EditText>(R.id.et_url_1).setText("rtmp://127.0.0.1:1935/live/out9")
        click(a, R.id.tv_apply)
        TestApp.waitUntil { TestApp.lastToast() == "Setting success" }
        assertEquals(listOf("", "rtmp://127.0.0.1:1935/live/out9"), TestApp.server.streamOutUrls(email))
        // A second activity built from the same intent reloads the saved slot from the server.
        val again = Robolectric.buildActivity(StreamUrlActivity::class.java, open).setup().get()
        TestApp.waitUntil { outUrls(again) == listOf("", "rtmp://127.0.0.1:1935/live/out9") }
    }

    @Test
    fun emptyUrlIsRefusedAndSrtIsTheDefaultSlot() {
        val email = "streamsrt9@example.com"
        TestApp.server.addAccount(email, "secret9", "Srt")
        TestApp.logIn(email, "secret9")
        val a = Robolectric.buildActivity(StreamUrlActivity::class.java).setup().get()
        click(a, R.id.tv_advanced)
        // Applying with no URL typed is refused.
        click(a, R.id.tv_apply)
        assertEquals("Url is empty", TestApp.lastToast())
        a.findViewById<EditText>(R.id.et_url_1).setText("srt://127.0.0.1:9000")
        click(a, R.id.tv_apply)
        TestApp.waitUntil { TestApp.lastToast() == "Setting success" }
        // Without choosing RTMP, the URL goes into the first slot, which is where SRT is stored by
        // default.
        assertEquals(listOf("srt://127.0.0.1:9000", ""), TestApp.server.streamOutUrls(email))
    }
}
