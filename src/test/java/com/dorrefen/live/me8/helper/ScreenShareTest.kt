/*
 * Runs ScreenShareActivity end to end. The activity asks for overlay permission and screen-capture
 * consent, then starts ScreenLiveService, which encodes the screen and the microphone and pushes
 * both over RTMP to a local nginx. start makes Microphone the source of every AudioRecord,
 * AacEncoder the AAC encoder, and adds a video encoder that only records each format it is
 * configured with. share grants consent and builds the service from the intent the activity
 * started, while answer, next and scan play the system's part in activity results. stop tears down
 * the activity, nginx and every ffmpeg process, and restores the RTMP server address that some
 * tests change.
 */
package com.dorrefen.live.me8.helper

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.media.AudioRecord
import android.media.MediaCrypto
import android.media.MediaFormat
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.service.ScreenLiveService
import com.dorrefen.live.me8.helper.ui.activity.ScreenShareActivity
import com.dorrefen.live.me8.helper.ui.dialog.ConfirmDialog
import com.dorrefen.live.me8.helper.ui.dialog.LocalNetworkConfigurationDialog
import com.dorrefen.live.me8.helper.ui.view.FloatWindowView
import com.dorrefen.live.me8.helper.viewmodel.CameraViewModel
import com.skateboard.zxinglib.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.api.ApiServer.Notice
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class ScreenShareTest {
    /**
     * Set by the tests that start nginx, so stop can end it even when an assertion failed partway.
     */
    private var ingest: RtmpIngest? = null
    /**
     * Kept so stop destroys the activity whether or not the test reached its end.
     */
    private var screen: ActivityController<ScreenShareActivity>? = null
    /**
     * One projection per test; its stopped flag shows whether the app released the screen capture.
     */
    private val projection = SystemProjection()
    /**
     * Each configure of the video encoder appends "WxH@fps bitrate", for example "720x1280@30
     * 1659000", so a rotation shows up as a second entry.
     */
    private val videoFormats = CopyOnWriteArrayList<String>()
    /**
     * Every ffmpeg process an AacEncoder starts; stop destroys them all so none outlives the test.
     */
    private val encoders = CopyOnWriteArrayList<Process>()
    /**
     * Shadow of the application, which records the services the activity starts and stops.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        TestApp.start()
        ShadowAudioRecord.setSource(Microphone())
        // The AAC encoder gets 8192-byte input and output buffers and encodes through ffmpeg.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(8192, 8192, AacEncoder(encoders)))
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1024, 1024, object : ShadowMediaCodec.CodecConfig.Codec {
            // The video encoder produces no output; only the format it is configured with is
            // checked.
            override fun process(i: ByteBuffer, o: ByteBuffer) {}
            override fun onConfigured(f: MediaFormat, s: Surface?, c: MediaCrypto?, flags: Int) {
                videoFormats += "${f.getInteger(MediaFormat.KEY_WIDTH)}x${f.getInteger(MediaFormat.KEY_HEIGHT)}@" +
                    "${f.getInteger(MediaFormat.KEY_FRAME_RATE)} ${f.getInteger(MediaFormat.KEY_BIT_RATE)}"
            }
        }))
    }

    @After
    fun stop() {
        screen?.destroy()
        ingest?.stop()
        encoders.forEach { it.destroy() }
        TestApp.server.setRtmpServer("127.0.0.1", 1935)
    }

    @Test
    fun sharesTheScreenToTheScannedBox() {
        val email = "screen@example.com"
        TestApp.server.addAccount(email, "secret1", "Screen")
        TestApp.logIn(email, "secret1")
        // nginx listens on 1935, the port the server's RTMP address uses here, so the push URL
        // built from the scan reaches it.
        val nginx = RtmpIngest(1935).also { ingest = it }
        val a = open()
        // The next scan returns this text. Its ip and roomId feed the push URL and the room IMEI,
        // which must start with "77_".
        CaptureActivity.nextCode = """{"ip":"127.0.0.1","roomId":"77","imei":"box-77","type":"1"}"""
        a.click(R.id.iv_icon_scan)
        scan(a)
        TestApp.waitUntil { App.localUserInfo.mRoomImei.startsWith("77_") }
        val room = App.localUserInfo.mRoomImei
        // The URL has no port, so RTMP's default 1935 is used, which is where nginx listens.
        val url = "rtmp://127.0.0.1/live/$room"
        TestApp.waitUntil { ViewModelProvider(a)[CameraViewModel::class.java].mPushUrl == url }
        assertEquals(url, a.text(R.id.et_device_ip))
        a.click(R.id.tv_format_720p)
        a.click(R.id.tv_quality_low)
        a.click(R.id.tv_fps_30)
        // The bandwidth is the bitrate divided by 1024 and shown with two decimals: 1659 / 1024 =
        // 1.620, shown as 1.62.
        assertEquals("Bitrate:1659Kbps,Bandwidth:1.62Mb/s", a.text(R.id.tv_encode_quality_tip))

        val service = share(a)
        TestApp.waitUntil { a.text(R.id.tv_screen_share_start) == "STOP" }
        val started = System.currentTimeMillis()
        // Starting posts a room notice with state "1" for this URL and email, and makes this email
        // the room's only member.
        TestApp.waitUntil { TestApp.server.notices().contains(Notice(room, url, "1", email)) && TestApp.server.roomMembers(room) == listOf(email) }
        // Waits until the stat page shows the stream's mono audio metadata before the stream's
        // entry is read.
        TestApp.waitUntil { nginx.stat().contains("<channels>1</channels>") }
        val stat = nginx.stat().substringAfter("<name>$room</name>")
        // 720p in portrait orientation means 720 wide by 1280 high at the chosen 30 fps.
        assertTrue(stat, stat.contains("<meta><video><width>720</width><height>1280</height><frame_rate>30</frame_rate><codec>H264</codec>"))
        assertTrue(stat, stat.contains("<audio><codec>AAC</codec><profile>LC</profile><channels>1</channels><sample_rate>44100</sample_rate>"))
        assertTrue(stat, stat.contains("<publishing/>"))
        assertTrue(floats().any { it is FloatWindowView })

        // Rotating to landscape must reconfigure the video encoder with width and height swapped,
        // keeping the same frame rate and bitrate.
        service.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        TestApp.waitUntil { videoFormats.size == 2 }
        assertEquals(listOf("720x1280@30 1659000", "1280x720@30 1659000"), videoFormats)

        // Pressing back while sharing asks for confirmation. The left button closes the dialog and
        // sharing goes on, as the STOP tap further down shows.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        TestApp.waitUntil { a.supportFragmentManager.fragments.any { it is ConfirmDialog } }
        val quit = a.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single().requireDialog()
        assertTrue(TestApp.visibleTexts(quit.window!!.decorView).contains("Are you sure you want to quit?"))
        quit.findViewById<View>(R.id.tv_left_view_text).performClick()

        // Measured from when STOP first showed, so sharing runs for more than 2.5 s before it is
        // stopped.
        TestApp.waitUntil { System.currentTimeMillis() - started > 2500 }
        a.click(R.id.tv_screen_share_start)
        assertEquals("START", a.text(R.id.tv_screen_share_start))
        assertTrue(projection.stopped)
        // Stopping ends the capture, stops the service and removes the floating window.
        assertEquals(ScreenLiveService::class.java.name, app.nextStoppedService.component!!.className)
        assertTrue(floats().none { it is FloatWindowView })
        // Stopping posts state "0" for the same room and URL, and leaves the room with no members.
        TestApp.waitUntil { TestApp.server.notices().contains(Notice(room, url, "0", email)) && TestApp.server.roomMembers(room).isEmpty() }
        // The recording is probed only after nginx no longer lists the stream on its stat page.
        TestApp.waitUntil(15000) { !nginx.stat().contains(room) }
        val flv = nginx.flv(room).path
        // Runs ffprobe on the recording's audio stream and prints the requested fields as bare
        // CSV, one line per stream or packet.
        val probe = { what: String -> RtmpIngest.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", what, "-of", "csv=p=0", flv).trim() }
        assertEquals("aac,44100,1", probe("stream=codec_name,sample_rate,channels"))
        // The first field of each packet line is its pts. More than 20 packets, in non-decreasing
        // order, show that the audio was recorded in sequence.
        val pts = probe("packet=pts").lines().filter { it.isNotBlank() }.map { it.substringBefore(",").toLong() }
        assertTrue(pts.size > 20 && pts == pts.sorted())

        // Once sharing has stopped, back finishes the activity with no confirmation.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(a.isFinishing)
    }

    @Test
    fun aUrlWithNoServerEndsInTheFailureToastAndTheResetScreen() {
        // The port was just bound and released by freePort, so nothing listens there and the push
        // cannot connect.
        TestApp.server.setRtmpServer("127.0.0.1", RtmpIngest.freePort())
        TestApp.server.addAccount("screen-public@example.com", "secret1", "Public")
        TestApp.logIn("screen-public@example.com", "secret1")
        val a = open()
        // The copy button is tapped repeatedly until it turns selected; the share below relies on
        // it being selected.
        TestApp.waitUntil {
            a.click(R.id.tv_device_copy)
            a.findViewById<View>(R.id.tv_device_copy).isSelected
        }
        share(a)
        // The failed connection ends in this toast, and everything the start set up is undone: the
        // button text, the projection, the service and the floating window. No room notice is ever
        // sent.
        TestApp.waitUntil { TestApp.lastToast() == "No network" }
        assertEquals("START", a.text(R.id.tv_screen_share_start))
        assertTrue(projection.stopped)
        assertEquals(ScreenLiveService::class.java.name, app.nextStoppedService.component!!.className)
        assertTrue(floats().none { it is FloatWindowView })
        assertTrue(TestApp.server.notices().none { it.email() == "screen-public@example.com" })
    }

    @Test
    fun refusesToStartWithoutOverlayPermissionOrUrl() {
        TestApp.server.addAccount("screen-refused@example.com", "secret1", "Refused")
        TestApp.logIn("screen-refused@example.com", "secret1")
        val a = open()
        // This is the intent the activity sends to ask for overlay permission. Registering an
        // activity for it lets the package manager resolve it.
        val settings = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${a.packageName}"))
        shadowOf(a.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "OverlaySettings" }
        })
        a.click(R.id.tv_screen_share_start)
        // The activity started exactly this settings intent. Answering it with a cancel, while the
        // overlay is still denied, brings the refusal toast.
        assertEquals(settings.data, a.answer(Activity.RESULT_CANCELED, null).data)
        TestApp.waitUntil { TestApp.lastToast() == "Please turn on the floating window permission or you cannot use the screen recording function ~" }

        ShadowSettings.setCanDrawOverlays(true)
        a.click(R.id.tv_screen_share_start)
        // With the overlay granted but no stream URL chosen, START is refused with a toast.
        assertEquals("local url is empty", TestApp.lastToast())
        a.click(R.id.tv_url_ip)
        assertEquals("please input ip", TestApp.lastToast())
        // Neither refusal starts an activity for result; entries with a negative request code are
        // ignored.
        assertEquals(null, shadowOf(a).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 })

        // A scan result that is not the box's JSON is rejected, and no local IP gets stored.
        CaptureActivity.nextCode = "not a box code"
        a.click(R.id.iv_icon_scan)
        scan(a)
        TestApp.waitUntil { TestApp.lastToast() == "This QR code cannot be recognized" }
        assertEquals("", App.localUserInfo.mLocalIp)
    }

    /** A device AAC encoder that is slow to set up: the second rotation comes while the first one's audio is still being built. */
    @Test
    fun twoQuickRotationsLeaveNoMicrophoneRecordingAfterStop() {
        // nginx runs on a free port, and the server is pointed at that port.
        val nginx = RtmpIngest().also { ingest = it }
        TestApp.server.setRtmpServer("127.0.0.1", nginx.port)
        TestApp.server.addAccount("screen-turn@example.com", "secret1", "Turn")
        TestApp.logIn("screen-turn@example.com", "secret1")
        // Every AudioRecord the app creates is kept here, and all of them read the same tone.
        val mics = ConcurrentHashMap.newKeySet<AudioRecord>()
        val mic = Microphone()
        ShadowAudioRecord.setSourceProvider { mics += it; mic }
        val aac = AacEncoder(encoders)
        val configures = AtomicInteger()
        val slow = CountDownLatch(1)
        // Replaces the AAC encoder from start with one that delegates to AacEncoder but sleeps 1 s
        // on its second configure, which belongs to the first rotation. The latch opens once that
        // sleep ends.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(8192, 8192, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(i: ByteBuffer, o: ByteBuffer) = aac.process(i, o)
            override fun onConfigured(f: MediaFormat, s: Surface?, c: MediaCrypto?, flags: Int) {
                aac.onConfigured(f, s, c, flags)
                if (configures.incrementAndGet() == 2) Thread.sleep(1000).also { slow.countDown() }
            }
        }))
        val a = open()
        TestApp.waitUntil {
            a.click(R.id.tv_device_copy)
            a.findViewById<View>(R.id.tv_device_copy).isSelected
        }
        val service = share(a)
        TestApp.waitUntil { a.text(R.id.tv_screen_share_start) == "STOP" }
        val started = System.currentTimeMillis()
        // The first AudioRecord appears once audio capture has begun, so the rotation below lands
        // while audio is running.
        TestApp.waitUntil { mics.isNotEmpty() }
        service.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        TestApp.waitUntil { configures.get() == 2 }
        // configures reaches 2 before the sleep begins, so this rotation overlaps the first
        // rotation's slow configure.
        service.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        // Stops only after the slow configure has ended and more than 2.5 s of sharing have
        // passed.
        TestApp.waitUntil { slow.count == 0L && System.currentTimeMillis() - started > 2500 }
        a.click(R.id.tv_screen_share_start)
        assertEquals("START", a.text(R.id.tv_screen_share_start))
        // Gives the app half a second to release its audio before the recording states are read.
        Thread.sleep(500)
        // The first start and at least one rotation each created an AudioRecord, and every one of
        // them must end up stopped.
        assertTrue(mics.size >= 2)
        assertEquals(listOf<Int>(), mics.map { it.recordingState }.filter { it != AudioRecord.RECORDSTATE_STOPPED })
    }

    /**
     * The views added to the window manager; the floating window appears there while sharing runs.
     */
    private fun floats() = Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)).views

    /**
     * Keeps the controller so stop can destroy the activity.
     */
    private fun open() = Robolectric.buildActivity(ScreenShareActivity::class.java).also { screen = it }.setup().get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The system's part in a start for result: it delivers the answer to what the activity started. */
    private fun Activity.answer(resultCode: Int, data: Intent?, started: Intent = next()): Intent {
        shadowOf(this).receiveResult(started, resultCode, data)
        return started
    }

    /**
     * Robolectric records plain starts, with request code -1, next to starts for result, so those
     * are skipped. The sequence ends at the first null, so if no start for result is pending,
     * first throws NoSuchElementException.
     */
    private fun Activity.next() = generateSequence { shadowOf(this).nextStartedActivityForResult }.first { it.requestCode >= 0 }.intent

    /** Runs the scanner screen the activity started and hands its result back. */
    private fun scan(a: Activity) {
        val started = a.next()
        // The scanner is built from the exact intent the activity started, and its finished result
        // is handed back to the activity.
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, started).setup().get()
        a.answer(shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent, started)
    }

    /** Grants the overlay, taps START, gives the capture consent and runs the service the activity starts. */
    private fun share(a: ScreenShareActivity): ScreenLiveService {
        ShadowSettings.setCanDrawOverlays(true)
        a.click(R.id.tv_screen_share_start)
        // Answers START's capture request with RESULT_OK and an Intent carrying the projection's
        // binder under MediaProjectionManager's extra.
        val consent = a.answer(Activity.RESULT_OK, Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection.asBinder()))
        // The request being answered must be the platform's screen-capture consent screen.
        assertEquals(a.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent().component, consent.component)
        TestApp.waitUntil { app.peekNextStartedService() != null }
        // The service does not run on its own: it is built from the intent the activity started
        // and given one start command.
        val service = Robolectric.buildService(ScreenLiveService::class.java, app.nextStartedService).create().startCommand(0, 1).get()
        // The service must be running in the foreground with notification id 2001.
        assertEquals(2001, shadowOf(service).lastForegroundNotificationId)
        return service
    }

    @Test
    fun aTypedIpStreamSendsNoRoomNotice() {
        val email = "screen-ip@example.com"
        TestApp.server.addAccount(email, "secret1", "Ip")
        TestApp.logIn(email, "secret1")
        // Stores a local IP and room for this account before the screen opens.
        App.localUserInfo.updateLocalIp("127.0.0.1", "88_box-88", "88")
        val nginx = RtmpIngest(1935).also { ingest = it }
        val a = open()
        // A long press opens the dialog where a push IP is typed.
        a.findViewById<View>(R.id.iv_icon_auto_ip).performLongClick()
        TestApp.waitUntil { a.supportFragmentManager.fragments.any { it is LocalNetworkConfigurationDialog } }
        val d = a.supportFragmentManager.fragments.filterIsInstance<LocalNetworkConfigurationDialog>().single().requireView()
        d.findViewById<EditText>(R.id.et_push_stream_ip).setText("127.0.0.1")
        d.findViewById<View>(R.id.tv_yes).performClick()
        // Selects the IP-based push URL; nginx then lists its stream under the name neolive.
        a.click(R.id.tv_url_ip)
        share(a)
        TestApp.waitUntil { nginx.stat().contains("<name>neolive</name>") }
        // Sharing runs for just over 2 s before the stop. The later sleep gives any notice time to
        // arrive, and none may come for a typed-IP stream.
        Thread.sleep(2100)
        a.click(R.id.tv_screen_share_start)
        assertEquals("START", a.text(R.id.tv_screen_share_start))
        Thread.sleep(1000)
        TestApp.waitUntil { true }
        assertTrue(TestApp.server.notices().none { it.email() == email })
    }

    @Test
    fun bandwidthTipKeepsTwoDecimals() {
        TestApp.server.addAccount("screen-tip@example.com", "secret1", "Tip")
        TestApp.logIn("screen-tip@example.com", "secret1")
        val a = open()
        a.click(R.id.tv_format_720p)
        a.click(R.id.tv_quality_medium)
        // 3686 / 1024 = 3.5996, shown as 3.60: the trailing zero is kept.
        assertEquals("Bitrate:3686Kbps,Bandwidth:3.60Mb/s", a.text(R.id.tv_encode_quality_tip))
    }
}

/** The system's side of a granted screen capture, which the consent screen hands to the app. */
class SystemProjection : IMediaProjection.Stub() {
    @Volatile var stopped = false
    override fun start(callback: IMediaProjectionCallback?) {}
    override fun stop() { stopped = true }
    override fun canProjectAudio() = false
    override fun canProjectVideo() = true
    override fun canProjectSecureVideo() = false
    /**
     * Virtual display flags pass through unchanged.
     */
    override fun applyVirtualDisplayFlags(flags: Int) = flags
    override fun registerCallback(callback: IMediaProjectionCallback?) {}
    override fun unregisterCallback(callback: IMediaProjectionCallback?) {}
    override fun getLaunchCookie(): ActivityOptions.LaunchCookie? = null
    override fun getTaskId() = -1
    override fun setLaunchCookie(cookie: ActivityOptions.LaunchCookie?) {}
    override fun setTaskId(id: Int) {}
    /**
     * Valid until stop, so a projection the app still holds after stopping reads as no longer
     * usable.
     */
    override fun isValid() = !stopped
    override fun notifyVirtualDisplayCreated(displayId: Int) {}
}

/** A microphone hearing a 440 Hz tone: 16-bit mono at 44.1 kHz, delivered as fast as it is heard. */
class Microphone : ShadowAudioRecord.AudioRecordSource {
    /**
     * Sample index across all reads, so the sine wave continues without a phase jump from one
     * buffer to the next.
     */
    private var n = 0L

    override fun readInByteArray(a: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
        // Sleeps as long as size bytes of audio last. At 2 bytes per sample and 44100 samples a
        // second that is size*500/44100 ms: 8192 bytes gives 92 ms.
        Thread.sleep(size * 500L / 44100)
        // Writes each sample as two bytes, low byte first. With an odd size the last byte is left
        // untouched, yet size is still returned.
        for (i in offset until offset + size - 1 step 2) {
            // An amplitude of 8000 stays well inside the 16-bit range of ±32767.
            val s = (sin(n++ * 2 * Math.PI * 440 / 44100) * 8000).toInt()
            a[i] = s.toByte()
            a[i + 1] = (s shr 8).toByte()
        }
        return size
    }
}

/** The device's AAC encoder behind ShadowMediaCodec: ffmpeg encodes the PCM; at most one raw frame per buffer, csd-0 as devices give it. */
class AacEncoder(private val processes: MutableList<Process>) : ShadowMediaCodec.CodecConfig.Codec {
    /**
     * One ffmpeg per configure. A later configure replaces it without ending the old one, which is
     * why every process is also added to processes.
     */
    private var ffmpeg: Process? = null
    /**
     * Bytes read from ffmpeg that have not yet been handed out as a frame.
     */
    private val adts = ByteArrayOutputStream()

    override fun onConfigured(f: MediaFormat, s: Surface?, c: MediaCrypto?, flags: Int) {
        val rate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val ch = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        // The AAC sampling-frequency index, so 44100 gives 4; a rate missing from the list gives
        // -1.
        val sfi = listOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000).indexOf(rate)
        // A two-byte AudioSpecificConfig: 5 bits of object type taken from KEY_AAC_PROFILE, 4 bits
        // of frequency index and 4 bits of channel count. For profile 2, 44100 Hz and mono this
        // gives 2<<3 | 4>>1 = 18 and 0<<7 | 1<<3 = 8.
        val asc = byteArrayOf((f.getInteger(MediaFormat.KEY_AAC_PROFILE) shl 3 or (sfi shr 1)).toByte(), ((sfi and 1) shl 7 or (ch shl 3)).toByte())
        f.setByteBuffer("csd-0", ByteBuffer.wrap(asc))
        // A new configure drops any bytes left over from the previous session.
        adts.reset()
        // ffmpeg reads raw s16le PCM on stdin at the configured rate and channel count and writes
        // ADTS on stdout. -flush_packets 1 makes each packet leave as soon as it is encoded.
        ffmpeg = ProcessBuilder("ffmpeg", "-v", "error", "-f", "s16le", "-ar", "$rate", "-ac", "$ch", "-i", "-", "-c:a", "aac",
            "-b:a", "${f.getInteger(MediaFormat.KEY_BIT_RATE)}", "-flush_packets", "1", "-f", "adts", "-").start().also { processes += it }
    }

    override fun process(input: ByteBuffer, output: ByteBuffer) {
        val p = ffmpeg!!
        p.outputStream.write(ByteArray(input.remaining()).also { input.get(it) })
        p.outputStream.flush()
        // Reads only what is already available, so process never blocks waiting for ffmpeg.
        adts.write(p.inputStream.readNBytes(p.inputStream.available()))
        val b = adts.toByteArray()
        // At least the 7-byte header must be present to know how long the frame is.
        if (b.size < 7) return
        // The 13-bit ADTS frame length, header included, is built from the low 2 bits of byte 3,
        // all of byte 4 and the top 3 bits of byte 5. Bytes 0x80, 0x2E, 0x60 give 0<<11 | 46<<3 |
        // 96>>5 = 371.
        val len = (b[3].toInt() and 3 shl 11) or (b[4].toInt() and 255 shl 3) or (b[5].toInt() and 255 shr 5)
        // A frame that is not complete yet stays buffered until later calls add the rest.
        if (b.size < len) return
        // Hands out only the payload after the 7-byte header: 364 bytes for a 371-byte frame.
        output.put(b, 7, len - 7)
        adts.reset()
        // Bytes past this frame are kept for the next call.
        adts.write(b, len, b.size - len)
    }
}

/** Debian's nginx with its RTMP module on 127.0.0.1:[port]: records each stream as <name>.flv, stat page on its own port. */
class RtmpIngest(val port: Int = freePort()) {
    /**
     * The temporary directory holds the config, logs, pid file and recordings; stop deletes it.
     */
    val dir: File = Files.createTempDirectory("rtmp").toFile()
    /**
     * The stat page gets its own free port, apart from the RTMP port.
     */
    private val statPort = freePort()
    private val nginx: Process

    init {
        // Runs nginx as a single foreground process. It records every stream on the live
        // application into dir as <name>.flv, since record_unique is off, and serves the rtmp_stat
        // XML over HTTP.
        File(dir, "nginx.conf").writeText("""
            load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;
            daemon off; master_process off; worker_processes 1; pid $dir/nginx.pid; error_log $dir/error.log;
            events {}
            rtmp { server { listen 127.0.0.1:$port; application live { live on; record all; record_path $dir; record_unique off; } } }
            http { access_log off; server { listen 127.0.0.1:$statPort; location / { rtmp_stat all; } } }
        """.trimIndent())
        nginx = ProcessBuilder("nginx", "-c", "$dir/nginx.conf", "-p", "$dir/").redirectErrorStream(true)
            .redirectOutput(File(dir, "nginx.out")).start()
        // Polls every 20 ms, for at most 10 s, until the stat port accepts a connection or nginx
        // exits. If nginx has died, check throws with its error log.
        val end = System.currentTimeMillis() + 10000
        while (nginx.isAlive && runCatching { Socket("127.0.0.1", statPort).close() }.isFailure && System.currentTimeMillis() < end) Thread.sleep(20)
        check(nginx.isAlive) { File(dir, "error.log").readText() }
    }

    fun url(name: String, app: String = "live") = "rtmp://127.0.0.1:$port/$app/$name"

    /**
     * Fetches the stat XML afresh on each call, so waits that poll it see the current state.
     */
    fun stat() = URL("http://127.0.0.1:$statPort/").readText()

    fun flv(name: String) = File(dir, "$name.flv")

    fun stop() {
        nginx.destroy()
        // Waits for nginx to exit before deleting, so it is no longer writing recordings into dir.
        nginx.waitFor()
        dir.deleteRecursively()
    }

    companion object {
        /**
         * Binding port 0 lets the OS choose an unused port; the socket is then closed and only the
         * number is returned.
         */
        fun freePort() = ServerSocket(0).use { it.localPort }

        fun run(vararg cmd: String): String {
            val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
            // All output, with stderr merged in, is read before waitFor, so a full pipe cannot
            // stall the command.
            return p.inputStream.bufferedReader().readText().also { p.waitFor() }
        }
    }
}
