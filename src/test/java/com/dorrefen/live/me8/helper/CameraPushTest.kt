/*
 * Robolectric tests that start PortraitLocalPushActivity2 for a push URL and drive it through
 * starting, the controls, the settings sheet, a failing microphone and camera focus. Setup
 * registers a back camera as id 0 and a front one as id 1. It also installs fake AAC and AVC
 * encoders that copy input to output and keep every AVC format they are configured with, plus a
 * microphone that returns a full buffer every 10 ms. Results are read from the LiveSdk log, from
 * notices and room members on TestApp.server, and from the activity's views. waitFor advances the
 * main looper in 50 ms steps until a condition holds.
 */
package com.dorrefen.live.me8.helper

import android.content.Intent
import android.hardware.Camera
import android.media.AudioRecord
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import com.dorrefen.live.me8.helper.ui.activity.PortraitLocalPushActivity2
import com.dorrefen.live.me8.helper.ui.dialog.ConfirmDialog
import com.fenrelor.LiveSdk
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class CameraPushTest {
    /**
     * Appended from the codec's configure callback while the tests read it, hence a copy-on-write
     * list.
     */
    private val videoFormats = CopyOnWriteArrayList<MediaFormat>()
    /**
     * Counts microphone reads; the failing source in
     * microphoneThatStartsFailingIsReleasedAndReopened uses it to find its 21st read.
     */
    private val reads = AtomicInteger()
    /**
     * Accumulates what LiveSdk.get_log() returns on each log() call, so a test can clear it and
     * match only later lines.
     */
    private val log = StringBuilder()

    @Before
    fun start() {
        TestApp.start()
        for ((id, facing) in listOf(0 to Camera.CameraInfo.CAMERA_FACING_BACK, 1 to Camera.CameraInfo.CAMERA_FACING_FRONT))
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().also { it.facing = facing })
        val codec = object : CodecConfig.Codec {
            // The encoded output is the raw input, copied through unchanged.
            override fun process(i: ByteBuffer, o: ByteBuffer) { o.put(i) }
            override fun onConfigured(f: MediaFormat, s: Surface?, c: MediaCrypto?, flags: Int) {
                if (f.getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_VIDEO_AVC) videoFormats += f
            }
        }
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, CodecConfig(4096, 4096, codec))
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, CodecConfig(4096, 4096, codec))
        // The microphone: 10 ms of silence per read, at the device's pace.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(b: ByteBuffer, size: Int, blocking: Boolean): Int {
                // Returns size without touching b, so each read delivers a full buffer.
                Thread.sleep(10); reads.incrementAndGet(); return size
            }
        })
        // The result is dropped, so log holds only what later calls return.
        LiveSdk.get_log()
    }

    private fun log() = log.append(LiveSdk.get_log()).toString()
    /**
     * Counts server notices for a room with the given status; the tests expect 1 when a private
     * push starts and 0 when it stops.
     */
    private fun notices(room: String, status: String) = TestApp.server.notices().count { it.room == room && it.status == status }

    /** Runs the clock (GL loop, camera timer, sheet animation) until [cond] holds. */
    private fun waitFor(cond: () -> Boolean) = TestApp.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); cond() }

    private fun logIn(email: String, imei: String) {
        TestApp.server.addAccount(email, "secret1", "Cam")
        TestApp.logIn(email, "secret1")
        // The imei is the room that notices and roomMembers are checked against, and the private
        // tests push to a URL ending in it.
        App.localUserInfo.updateLocalIp("127.0.0.1", imei, "")
    }

    // As CameraActivity starts it (PortraitLocalPushActivity2.start).
    private fun open(flag: String, url: String): ActivityController<PortraitLocalPushActivity2> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PortraitLocalPushActivity2::class.java)
            .putExtra("public_flag", flag).putExtra("push_url", url)
        return Robolectric.buildActivity(PortraitLocalPushActivity2::class.java, intent).setup()
    }

    private fun icon(v: View) = shadowOf((v as ImageView).drawable).createdFromResId

    /**
     * Null while no ConfirmDialog fragment is attached.
     */
    private fun dialog(a: PortraitLocalPushActivity2) = a.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull()

    private fun dialogButton(a: PortraitLocalPushActivity2, id: Int): View {
        waitFor { dialog(a) != null }
        // Looks the button up on the dialog's own window, not among the activity's views.
        return dialog(a)!!.dialog!!.findViewById(id)
    }

    @Test
    fun localPushFromCameraSetupWritesUrlNoticesRoomAndQuits() {
        val email = "campush1@example.com"; val imei = "7_860000000000011"
        logIn(email, imei)
        val url = "rtmp://127.0.0.1/live/$imei"
        val c = open("0", url)
        val a = c.get()
        // More than 30 reads at 10 ms each means the microphone has been read for roughly 300 ms.
        waitFor { log().contains("create url=$url av=KEY_AV_LD") && notices(imei, "1") == 1 && email in TestApp.server.roomMembers(imei) && reads.get() > 30 }
        assertEquals("camera://front", a.mBinding.vvPublish.url)
        // Id 1 is the front camera registered in start().
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertEquals("rtmp://127.0.0.1/live/$imei", TestApp.server.notices().last().pushUrl)

        // Back asks first; cancel keeps pushing.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        dialogButton(a, R.id.tv_left_view_text).performClick()
        waitFor { dialog(a) == null }
        assertFalse(a.isFinishing)
        assertEquals(0, notices(imei, "0"))

        // The record button raises a confirmation too; its right button ends the push, which must
        // send notice 0, remove the user from the room and finish the activity.
        a.findViewById<View>(R.id.iv_open_record).performClick()
        dialogButton(a, R.id.tv_right_view_text).performClick()
        waitFor { notices(imei, "0") == 1 && email !in TestApp.server.roomMembers(imei) }
        assertTrue(a.isFinishing)
        // Recorded audio reached the writer; no video frames do (see the report).
        val audio = Regex("release url=${Regex.escape(url)} audio=(\\d+) video=(\\d+)").find(log())!!.groupValues
        assertTrue(audio[1].toInt() > 0)
        c.pause().stop().destroy()
        // Destroying the activity must leave the SDK with no looper and no sound object.
        assertNull(LiveSdk.instance.get_looper())
        assertNull(LiveSdk.instance.get_sound())
    }

    @Test
    fun controlsChangeStateAndIconsAndPublicModeSendsNoNotice() {
        val email = "campush2@example.com"
        logIn(email, "7_860000000000012")
        val url = "rtmp://127.0.0.1/live/public2"
        // Flag 1 is the public mode: once a web socket is open, the server must still have
        // received no notice for this user.
        val c = open("1", url)
        val a = c.get(); val v = a.mBinding.vvPublish
        waitFor { log().contains("create url=$url av=") && TestApp.server.openWebSockets() > 0 }
        assertTrue(TestApp.server.notices().none { it.email == email })

        // Each click toggles between volume 100 with ic_on_sound and 0 with ic_open_sound,
        // starting with 100.
        a.findViewById<View>(R.id.iv_open_sound).performClick()
        assertEquals(100, v.volume); assertEquals(R.drawable.ic_on_sound, icon(a.findViewById(R.id.iv_open_sound)))
        a.findViewById<View>(R.id.iv_open_sound).performClick()
        assertEquals(0, v.volume); assertEquals(R.drawable.ic_open_sound, icon(a.findViewById(R.id.iv_open_sound)))

        // Front camera: no torch.
        a.findViewById<View>(R.id.iv_open_light).performClick()
        assertEquals("The front camera failed to turn on the diffuser light", TestApp.lastToast())
        assertFalse(v.isFlashOn)
        // After the switch to the back camera, the light button sets the torch flash mode.
        a.findViewById<View>(R.id.iv_camera_switch).performClick()
        assertEquals("camera://back", v.url)
        a.findViewById<View>(R.id.iv_open_light).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, v.camera.mDev.parameters.flashMode)
        assertEquals(R.drawable.ic_on_light, icon(a.findViewById(R.id.iv_open_light)))

        a.findViewById<View>(R.id.iv_open_switch).performClick()
        assertTrue(v.is_mirror); assertEquals(R.drawable.ic_on_switch, icon(a.findViewById(R.id.iv_open_switch)))
        a.findViewById<View>(R.id.iv_start_push).performClick()
        assertFalse(v.mIsPushTex); assertEquals(R.drawable.ic_on_push, icon(a.findViewById(R.id.iv_start_push)))
        c.pause().stop().destroy()
        assertNull(LiveSdk.instance.get_looper())
    }

    @Test
    fun settingsSheetStopsOnExpandAndRestartsWithChosenSettings() {
        val email = "campush3@example.com"; val imei = "7_860000000000013"
        logIn(email, imei)
        // 1080P, High and 30 fps must configure the AVC encoder with 1080 x 1920, 3_000_000 bit/s
        // and 30 fps, as checked below.
        App.localUserInfo.updateFormat("1080P"); App.localUserInfo.updateQuality("High"); App.localUserInfo.updateFps("30")
        val url = "rtmp://127.0.0.1/live/$imei"
        val c = open("0", url)
        val a = c.get()
        waitFor { log().contains("create url=$url av=") && notices(imei, "1") == 1 }
        videoFormats.last().let { assertEquals(listOf(1080, 1920, 3_000_000, 30), listOf(it.getInteger("width"), it.getInteger("height"), it.getInteger("bitrate"), it.getInteger("frame-rate"))) }

        val sheet = BottomSheetBehavior.from(a.mBinding.arBottomSheet1)
        // Expanding the sheet stops the push: a stop notice, a release log line and the mask view
        // shown.
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        waitFor { notices(imei, "0") == 1 && log().contains("release url=$url") }
        assertEquals(View.VISIBLE, a.mBinding.viewMaskBg.visibility)
        for (id in listOf(R.id.tv_format_720p, R.id.tv_quality_medium, R.id.tv_fps_50)) a.findViewById<View>(id).performClick()
        assertTrue(a.mBinding.tvFormat720p.isSelected && !a.mBinding.tvFormat1080p.isSelected && a.mBinding.tvQualityMedium.isSelected && a.mBinding.tvFps50.isSelected)

        // Cleared so the checks below see only what the restart produces; server notices are not
        // cleared, hence a count of 2.
        videoFormats.clear(); log.setLength(0)
        sheet.state = BottomSheetBehavior.STATE_COLLAPSED
        waitFor { log().contains("create url=$url av=") && notices(imei, "1") == 2 }
        assertEquals(View.GONE, a.mBinding.viewMaskBg.visibility)
        // 720P, Medium and 50 fps map to 720 x 1280, 1_800_000 bit/s and 50 fps.
        videoFormats.last().let { assertEquals(listOf(720, 1280, 1_800_000, 50), listOf(it.getInteger("width"), it.getInteger("height"), it.getInteger("bitrate"), it.getInteger("frame-rate"))) }
        c.pause().stop().destroy()
    }

    @Test
    fun microphoneThatStartsFailingIsReleasedAndReopened() {
        logIn("campush4@example.com", "7_860000000000014")
        // The first microphone fails for good after 20 frames, as when it is unplugged; one opened after it works.
        val records = CopyOnWriteArrayList<AudioRecord>()
        val failed = AtomicInteger(); val good = AtomicInteger()
        // Called for each AudioRecord created; addIfAbsent keeps them in creation order, so
        // records[0] is the first microphone.
        ShadowAudioRecord.setSourceProvider { r ->
            records.addIfAbsent(r)
            val first = records[0] === r
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInDirectBuffer(b: ByteBuffer, size: Int, blocking: Boolean): Int {
                    // Once reads passes 20, the first record returns ERROR_DEAD_OBJECT on every
                    // read.
                    if (first && reads.incrementAndGet() > 20) { failed.incrementAndGet(); return AudioRecord.ERROR_DEAD_OBJECT }
                    Thread.sleep(10); if (!first) good.incrementAndGet(); return size
                }
            }
        }
        val c = open("1", "rtmp://127.0.0.1/live/public4")
        waitFor { good.get() > 30 }
        // The dead record must end uninitialized after fewer than five failing reads, while a
        // later record delivers over 30 good reads.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, records[0].state)
        assertTrue(failed.get() < 5)
        c.pause().stop().destroy()
    }

    @Test
    fun theOpenCameraKeepsItsUrlOnReloadAndItsFocusModeAfterATap() {
        logIn("campush5@example.com", "7_860000000000014")
        val c = open("1", "rtmp://127.0.0.1/live/public5")
        val v = c.get().mBinding.vvPublish
        assertEquals("camera://front", v.url)
        // Loading the URL that is already open returns true and keeps it.
        assertTrue(v.load("camera://front"))
        assertEquals("camera://front", v.url)

        waitFor { v.camera?.mDev != null }
        val dev = v.camera.mDev
        val mode = dev.parameters.focusMode
        // A tap: its up comes before the camera has focused.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 200f, 0))
        // While the tap's focus is pending the mode is macro; the success callback must then
        // restore the mode the camera had before the tap.
        assertEquals(Camera.Parameters.FOCUS_MODE_MACRO, dev.parameters.focusMode)
        shadowOf(dev).invokeAutoFocusCallback(true, dev)
        assertEquals(mode, dev.parameters.focusMode)
        c.pause().stop().destroy()
    }
}
