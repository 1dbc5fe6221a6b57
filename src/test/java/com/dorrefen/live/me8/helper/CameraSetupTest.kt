/*
 * Drives the camera setup screen through the UI and checks the choices it keeps, the push URL it
 * builds and the screen it starts. Three helpers carry most of the work. scan feeds a code through
 * the scanner's activity result, startPush reads the extras of the push screen, and dialog finds a
 * configuration dialog once the main looper has run. Each test logs in a fresh account after
 * TestApp.start(). The network test also reads the screen's CameraViewModel, since it waits on
 * fetched public URLs.
 */
package com.dorrefen.live.me8.helper

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.ui.activity.CameraActivity
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import com.dorrefen.live.me8.helper.ui.activity.PortraitLocalPushActivity2
import com.dorrefen.live.me8.helper.ui.dialog.LocalNetworkConfigurationDialog
import com.dorrefen.live.me8.helper.ui.dialog.NetworkConfigurationDialog
import com.dorrefen.live.me8.helper.viewmodel.CameraViewModel
import com.skateboard.zxinglib.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CameraSetupTest {
    @Before
    fun start() = TestApp.start()

    /**
     * Format, quality and fps options in that order; shown keeps this order, so an expected list
     * must list one format, then one quality, then one fps.
     */
    private val choices = listOf(R.id.tv_format_720p, R.id.tv_format_1080p, R.id.tv_quality_low, R.id.tv_quality_medium,
        R.id.tv_quality_high, R.id.tv_fps_30, R.id.tv_fps_50, R.id.tv_fps_60)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun shown(a: Activity) = choices.filter { a.findViewById<View>(it).isSelected }
    private fun deviceUrl(a: Activity) = a.findViewById<TextView>(R.id.tv_device_ip).text.toString()

    /** Scans [code] with the scanner stand-in and hands its result back as the system does. */
    private fun scan(a: Activity, code: String) {
        // Set before the click so the scanner activity, once created, returns this code as its
        // result.
        CaptureActivity.nextCode = code
        click(a, R.id.iv_icon_scan)
        // The scan icon must have started an activity for result, or req is null and the next line
        // fails.
        val req = shadowOf(a).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, req.intent).create().get()
        // Delivers the scanner's result code and intent back to the camera screen, as
        // onActivityResult would receive them.
        shadowOf(a).receiveResult(req.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // Runs work the result handler posted to the main looper, so the URL text is updated
        // before callers read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Starts the push and returns (public_flag, push_url) of the push screen it opens. */
    private fun startPush(a: Activity): Pair<String?, String?> {
        click(a, R.id.tv_camera_start)
        val i = shadowOf(a).nextStartedActivity
        // Fails the test unless the start button opened the portrait push screen.
        assertEquals(PortraitLocalPushActivity2::class.java.name, i.component?.className)
        return i.getStringExtra("public_flag") to i.getStringExtra("push_url")
    }

    private inline fun <reified T : DialogFragment> dialog(a: CameraActivity): View {
        // Lets a pending dialog transaction commit; single() then fails if no dialog of type T, or
        // more than one, is showing.
        shadowOf(Looper.getMainLooper()).idle()
        return a.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
    }

    /**
     * The !! fails the test if nothing was copied to the clipboard.
     */
    private fun clip(a: Activity) = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun choicesAreKeptAndScannedUrlStartsThePush() {
        TestApp.server.addAccount("camera10@example.com", "secret10", "Cam")
        TestApp.logIn("camera10@example.com", "secret10")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Slot 0's IMEI becomes the suffix of the scanned push URL, which is why the phone-state
        // permission is granted first.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei(0, "860000000000010")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drops activities started while the main screen was set up, so the next read is the one
        // opened by the camera tab.
        shadowOf(app).clearNextStartedActivities()
        click(main, R.id.tv_camera)
        val open = shadowOf(main).nextStartedActivity
        val a = Robolectric.buildActivity(CameraActivity::class.java, open).setup().get()
        // Defaults on a first visit: 1080p, high quality, 30 fps.
        assertEquals(listOf(R.id.tv_format_1080p, R.id.tv_quality_high, R.id.tv_fps_30), shown(a))
        listOf(R.id.tv_format_720p, R.id.tv_quality_medium, R.id.tv_fps_50).forEach { click(a, it) }
        scan(a, """{"ip":"127.0.0.1:1935","roomId":"7"}""")
        // Built from the scanned ip, then /live/, the roomId 7, an underscore and the IMEI.
        val url = "rtmp://127.0.0.1:1935/live/7_860000000000010"
        assertEquals(url, deviceUrl(a))
        // A scanned local URL starts the push with public_flag "0".
        assertEquals("0" to url, startPush(a))

        // A second camera screen from the same intent must restore the three changed choices and
        // the scanned URL, not the defaults.
        val again = Robolectric.buildActivity(CameraActivity::class.java, open).setup().get()
        assertEquals(listOf(R.id.tv_format_720p, R.id.tv_quality_medium, R.id.tv_fps_50), shown(again))
        assertEquals(url, deviceUrl(again))
        assertEquals("0" to url, startPush(again))
    }

    @Test
    fun missingUrlsAndUnreadableCodesAreRefused() {
        TestApp.server.addAccount("camrefuse10@example.com", "secret10", "Cam")
        TestApp.logIn("camrefuse10@example.com", "secret10")
        val c = Robolectric.buildActivity(CameraActivity::class.java).create()
        val a = c.get()
        // Not yet started: the URL observer is inactive, so no fetched public URL can exist.
        a.mBinding.executePendingBindings()
        // Only created, not started, so copying finds no public URL and is refused.
        click(a, R.id.tv_device_copy)
        assertEquals("please gain public url", TestApp.lastToast())
        c.start().postCreate(null).resume().visible()
        val before = deviceUrl(a)
        // A code that is not JSON shows a toast and leaves both the URL text and mLocalIp
        // unchanged.
        scan(a, "not json")
        assertEquals("This QR code cannot be recognized", TestApp.lastToast())
        assertEquals(before, deviceUrl(a))
        assertEquals("", App.localUserInfo.mLocalIp)
        // Cleared first, so the null below proves the refused start opened nothing.
        shadowOf(a).clearNextStartedActivities()
        click(a, R.id.tv_camera_start)
        assertEquals("local url is empty", TestApp.lastToast())
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun networkDialogsGiveTheUrlOfEachMode() {
        TestApp.server.addAccount("camnet10@example.com", "secret10", "Cam")
        TestApp.logIn("camnet10@example.com", "secret10")
        val a = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // With the activity as owner this returns the same CameraViewModel the screen uses, so its
        // public URL can be watched.
        val vm = ViewModelProvider(a)[CameraViewModel::class.java]
        click(a, R.id.tv_url_ip)
        assertEquals("please input ip", TestApp.lastToast())
        // A long press, not a click, opens the local network dialog.
        a.findViewById<View>(R.id.iv_icon_auto_ip).performLongClick()
        var d = dialog<LocalNetworkConfigurationDialog>(a)
        d.findViewById<View>(R.id.tv_yes).performClick()
        assertEquals("IP is empty", TestApp.lastToast())
        d.findViewById<EditText>(R.id.et_push_stream_ip).setText("127.0.0.1")
        d.findViewById<View>(R.id.tv_yes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming a non-empty IP dismisses the dialog, so no fragment is left.
        assertTrue(a.supportFragmentManager.fragments.isEmpty())
        click(a, R.id.tv_url_ip)
        // A typed IP gives port 1935 and path live/neolive, and this mode starts with public_flag
        // "1".
        assertEquals("1" to "rtmp://127.0.0.1:1935/live/neolive", startPush(a))

        // The public URL dialog shows the fetched URL, so the fetch must finish first.
        TestApp.waitUntil { vm.mPublicUrl.isNotEmpty() }
        a.findViewById<View>(R.id.iv_icon_auto_public).performLongClick()
        d = dialog<NetworkConfigurationDialog>(a)
        val push = d.findViewById<EditText>(R.id.et_push_stream).text.toString()
        assertTrue(push, push.startsWith("rtmp://") && push.contains("/live/${App.localUserInfo.mRoomId}_"))
        d.findViewById<View>(R.id.tv_push_stream_copy).performClick()
        assertEquals(push, clip(a))
        d.findViewById<View>(R.id.tv_pull_stream_copy).performClick()
        assertEquals(d.findViewById<EditText>(R.id.et_pull_stream).text.toString(), clip(a))
        d.findViewById<View>(R.id.tv_generate).performClick()
        // Generate requests a new public URL; the dialog's push field must follow the new value.
        TestApp.waitUntil { vm.mPublicUrl != push }
        assertEquals(vm.mPublicUrl, d.findViewById<EditText>(R.id.et_push_stream).text.toString())
        click(a, R.id.tv_device_copy)
        // Copying the device URL selects public mode and clears the IP mode selection.
        assertTrue(a.findViewById<View>(R.id.tv_device_copy).isSelected && !a.findViewById<View>(R.id.tv_url_ip).isSelected)
        assertEquals("1" to vm.mPublicUrl, startPush(a))
        // Scanning is refused while the public URL is selected.
        click(a, R.id.iv_icon_scan)
        assertEquals("please no select public url", TestApp.lastToast())
    }
}
