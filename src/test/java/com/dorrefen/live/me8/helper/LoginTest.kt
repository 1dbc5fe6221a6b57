/*
 * Runs the login form against the test server and checks what each outcome leaves behind. A good
 * login finishes the login screen, opens the main screen and stores a profile whose token the
 * server links to the account. Wrong or empty fields only show toasts and stay put. The last test
 * points the HTTP layer at a second server that fails every request, then restores the shared one.
 */
package com.dorrefen.live.me8.helper

import android.view.View
import android.widget.EditText
import com.dorrefen.live.me8.helper.data.http.API_BASE_URL
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun start() = TestApp.start()

    @Test
    fun passwordLoginOpensMainAndStoresProfile() {
        TestApp.server.addAccount("login@example.com", "pw1234", "Lou")
        val activity = TestApp.logIn("login@example.com", "pw1234")
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val user = App.localUserInfo
        // The stored token must belong to this account on the server, not merely be non-empty.
        assertEquals("login@example.com", TestApp.server.tokenOwner(user.mToken))
        assertEquals("Lou", user.mNickName)
        assertEquals("login@example.com", user.mUserName)
    }

    @Test
    fun wrongPasswordAndEmptyFieldsStayOnLogin() {
        TestApp.server.addAccount("wrong@example.com", "right1", "W")
        val activity = TestApp.logIn("wrong@example.com", "nope")
        assertEquals("Wrong email or password", TestApp.lastToast())
        // A refused login stores no token.
        assertEquals("", App.localUserInfo.mToken)
        val email = activity.findViewById<EditText>(R.id.et_email)
        val password = activity.findViewById<EditText>(R.id.et_password)
        email.setText("")
        activity.findViewById<View>(R.id.tv_login_in).performClick()
        assertEquals("Email cannot be empty", TestApp.lastToast())
        email.setText("wrong@example.com")
        password.setText("")
        activity.findViewById<View>(R.id.tv_login_in).performClick()
        assertEquals("Password cannot be empty", TestApp.lastToast())
        // Neither empty-field case may leave the login screen or start another one.
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aFailureWithoutMessageShowsTheNetworkErrorText() {
        // A server that answers every request with a failure code and no errmsg.
        val bare = MockWebServer()
        bare.dispatcher = object : Dispatcher() {
            // Every request gets errcode 1 with no errmsg, so the login must fall back to the
            // generic network error text.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"errcode":1,"data":{}}""")
        }
        bare.start()
        API_BASE_URL = bare.url("/").toString()
        // Clears the static mInstance so the login below does not reuse the HttpManager held from
        // before the base URL changed.
        ReflectionHelpers.setStaticField(HttpManager::class.java, "mInstance", null)
        try {
            TestApp.logIn("nomessage@example.com", "pw1234")
            assertEquals("Network error, please try again", TestApp.lastToast())
        } finally {
            // Restores the shared server's URL and clears mInstance again, so later tests do not
            // talk to the server that is about to shut down.
            API_BASE_URL = TestApp.server.url()
            ReflectionHelpers.setStaticField(HttpManager::class.java, "mInstance", null)
            bare.shutdown()
        }
    }
}
