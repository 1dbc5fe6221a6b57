/*
 * Runs the app under Robolectric as a user and the system would. One API server starts on first
 * use and serves every test in the run. start resets the process-wide singletons, points the HTTP
 * and WebSocket base URLs at that server and runs the startup provider, so it must come before any
 * screen is built. The other helpers rely on waitUntil, which drains the main looper while network
 * threads finish their work.
 */
package com.dorrefen.live.me8.helper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.dorrefen.live.me8.helper.data.http.API_BASE_URL
import com.dorrefen.live.me8.helper.data.webSocket.BASE_URL
import com.dorrefen.live.me8.helper.ui.activity.LoginActivity
import com.dorrefen.live.me8.helper.utils.MMKVUtil
import com.liulishuo.okdownload.OkDownload
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.api.ApiServer
import java.io.File

/** Starts the app as the system does, on a new install, against the API stand-in that runs for the whole test run. */
object TestApp {
    /**
     * Port 0 lets the OS choose a free port, which url and wsUrl read back.
     */
    val server: ApiServer by lazy { ApiServer.start(0) }

    fun start() {
        // androidx.startup and OkDownload keep the previous test's instances, so App.create would not run again.
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        ReflectionHelpers.setStaticField(OkDownload::class.java, "singleton", null)
        // Set before the provider below runs, so the startup already sees the server's addresses.
        API_BASE_URL = server.url()
        BASE_URL = server.wsUrl()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.dorrefen.live.me8.helper.androidx-startup")
        // A new install for every test: MMKVUtil keeps its store for the whole run.
        MMKVUtil.clearAll()
    }

    /** Runs the main looper until [condition] holds, while the network threads work. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idling first lets work that network threads posted to the main looper run before the
            // check. The deadline is tested after the condition, so success on the last pass still
            // counts; the default 10000 ms allows roughly 500 passes.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Logs in through the login screen's form; returns the screen, finished once MainActivity is started. */
    fun logIn(email: String, password: String): Activity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.tv_login_in) != null }
        activity.findViewById<EditText>(R.id.et_email).setText(email)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<View>(R.id.tv_login_in).performClick()
        // Also ends on any non-empty toast other than the success text, so a rejected login
        // returns at once; callers tell the two cases apart with isFinishing.
        waitUntil { activity.isFinishing || lastToast()?.let { it != "Login success" && it.isNotEmpty() } == true }
        // The finished login screen is destroyed, as the system does, so it leaves the app's activity list.
        if (activity.isFinishing) ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, activity, "performDestroy")
        return activity
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts of the shown TextViews under [view], in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        // A hidden or gone view drops its whole subtree; EditTexts are TextViews, so typed text
        // counts too.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Saves what [activity] shows as target/screen/[name].png and its visible texts as [name].txt. */
    fun saveScreen(activity: Activity, name: String) {
        val root = activity.window.decorView
        // A zero width or height, as before layout, makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screen").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(dir, "$name.txt").writeText(visibleTexts(root).joinToString("\n"))
    }
}
