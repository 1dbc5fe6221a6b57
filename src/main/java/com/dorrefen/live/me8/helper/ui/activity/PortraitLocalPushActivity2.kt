/*
 * Runs a portrait camera live push that draws each frame into a 720x1280 GL canvas and feeds that
 * canvas, plus recorded audio, to a Publisher that sends it to the push URL passed in the intent.
 * initView initialises the SDK and WebSocket, reads the extras, builds the Live renderer and links
 * the bottom sheet to the push: expanding it stops the push, collapsing it reapplies the stored
 * encoder settings and restarts. initData then loads the camera source and starts the first push.
 * Button handlers toggle flags on the vvPublish view that Live.onDraw reads on every frame. The
 * view model holds the flags shared between the activity and Live.
 */
package com.dorrefen.live.me8.helper.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenrelor.GL
import com.fenrelor.GL_Bitmap
import com.fenrelor.GL_Renderer
import com.fenrelor.LiveSdk
import com.fenrelor.Publisher
import com.fenrelor.Sound
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingActivity
import com.dorrefen.live.me8.helper.data.webSocket.WebSocketManager
import com.dorrefen.live.me8.helper.databinding.ActivityPortaitLocalPush2Binding
import com.dorrefen.live.me8.helper.model.RLocalPush
import com.dorrefen.live.me8.helper.ui.dialog.ConfirmDialog
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.clipViewRoundRect
import com.dorrefen.live.me8.helper.viewmodel.PushStreamViewModel
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 竖屏本地推流
 */
class PortraitLocalPushActivity2 : BaseBindingActivity<ActivityPortaitLocalPush2Binding>(),
    WebSocketManager.MessageCallBack {

    companion object {
        /**
         * The publicFlag string is later parsed as an int, and the value 0 decides whether the
         * local camera device is notified when a push starts.
         */
        fun start(context: Context, publicFlag: String, pushUrl: String) {
            val intent = Intent(context, PortraitLocalPushActivity2::class.java)
            intent.putExtra("public_flag", publicFlag)
            intent.putExtra("push_url", pushUrl)
            context.startActivity(intent)
        }
    }

    /**
     * Created at the end of initView. Every use goes through ?., so calls made before it exists do
     * nothing.
     */
    private var mLive: Live? = null
    /**
     * Holds the state that the activity and Live share: the public flag, push URL, camera side and
     * whether a push is running.
     */
    private val mViewModel: PushStreamViewModel by lazy {
        ViewModelProvider(this).get(PushStreamViewModel::class.java)
    }



    override fun initView() {
        super.initView()
        window.decorView.keepScreenOn = true
        ImmersiveModeUtil.setStatusBarBgColor(this, ContextCompat.getColor(this, R.color.color_22242A))

        // Runs before Live is constructed below, whose field initialiser creates the Publisher.
        LiveSdk.instance.init(this, LiveSdk.VER.PHONE)
        WebSocketManager.addMessageCallBack(this)
        WebSocketManager.connectWebSocket()

        // Missing extras become empty strings. An empty flag parses to null, and initData treats
        // null as 0.
        mViewModel.mPublicFlag = intent.getStringExtra("public_flag") ?: ""
        mViewModel.mPushUrl = intent.getStringExtra("push_url") ?: ""

        val behavior = BottomSheetBehavior.from(mBinding.arBottomSheet1)
        // This is set before the callback is attached, so this assignment cannot reach
        // startPushStream.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        mBinding.viewLine.clipViewRoundRect(2.0f)

        // Only the fully expanded and fully collapsed states act. Dragging and settling states
        // fall through with no effect.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        mBinding.viewMaskBg.visibility = View.VISIBLE
                        mLive?.endPushStream(true)
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        mBinding.viewMaskBg.visibility = View.GONE
                        // byUI is false, so only the encoder is rebuilt from the stored settings.
                        // The sheet's selection views are already up to date from the clicks.
                        setDefaultEncoder(false)
                        // isTip is true, but startPushStream sends the notice only when the public
                        // flag parses to exactly 0.
                        mLive?.startPushStream(mViewModel.mPushUrl, true)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        mLive = Live()
        // With byUI true, this configures the encoder and also marks the selection views from the
        // stored format, quality and fps.
        setDefaultEncoder()
        // Starts muted. switchSound tests for volume 0 to decide which way to toggle.
        mBinding.vvPublish.volume = 0

    }

    override fun initListener() {
        mBinding.listener = this
    }

    /**
     * The camera source must be loaded before pushing. Example flags: "0" or "" pass isTip true;
     * "1" passes no tip. "abc" also passes isTip true, but startPushStream's own check sees null,
     * not 0, so no notice is sent.
     */
    override fun initData() {
        switchCamera()
        if ((mViewModel.mPublicFlag.toIntOrNull() ?: 0) == 0) {
            mLive?.startPushStream(mViewModel.mPushUrl, isTip = true)
        } else {
            mLive?.startPushStream(mViewModel.mPushUrl)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_open_sound -> {
                switchSound()
            }

            R.id.iv_start_push -> {
                // Only switches what onDraw renders, the camera texture or the placeholder image.
                // The encoder and writer keep running either way.
                mBinding.vvPublish.mIsPushTex = !mBinding.vvPublish.mIsPushTex
                if (mBinding.vvPublish.mIsPushTex) {
                    mBinding.ivStartPush.setImageResource(R.drawable.ic_start_push)
                } else {
                    mBinding.ivStartPush.setImageResource(R.drawable.ic_on_push)
                }

            }

            R.id.iv_open_light -> {
                switchLight()
            }

            R.id.iv_open_switch -> {
                switchMirror()
            }

            R.id.iv_camera_switch -> {
                // Flip the side first, because switchCamera reads mIsFrontCamera to choose the
                // source.
                mViewModel.mIsFrontCamera = !mViewModel.mIsFrontCamera
                switchCamera()
            }

            R.id.iv_open_record -> {
                showQuitDialog()
            }

            // Each setting is stored in localUserInfo and its selection views are updated. The
            // encoder itself is rebuilt from localUserInfo only when the sheet collapses.
            R.id.tv_format_720p -> {
                App.localUserInfo.updateFormat("720P")
                setDefaultEncoderByUI(format = "720P")
            }

            R.id.tv_format_1080p -> {
                App.localUserInfo.updateFormat("1080P")
                setDefaultEncoderByUI(format = "1080P")
            }

            R.id.tv_quality_low -> {
                App.localUserInfo.updateQuality("Low")
                setDefaultEncoderByUI(quality = "Low")
            }

            R.id.tv_quality_medium -> {
                App.localUserInfo.updateQuality("Medium")
                setDefaultEncoderByUI(quality = "Medium")
            }

            R.id.tv_quality_high -> {
                App.localUserInfo.updateQuality("High")
                setDefaultEncoderByUI(quality = "High")
            }

            R.id.tv_fps_30 -> {
                App.localUserInfo.updateFps("30")
                setDefaultEncoderByUI(fps = "30")
            }

            R.id.tv_fps_50 -> {
                App.localUserInfo.updateFps("50")
                setDefaultEncoderByUI(fps = "50")
            }

            R.id.tv_fps_60 -> {
                App.localUserInfo.updateFps("60")
                setDefaultEncoderByUI(fps = "60")
            }

        }
    }

    private fun switchLight() {
        // With the front camera selected, the flash is left untouched and only a toast is shown.
        if (mViewModel.mIsFrontCamera) {
            ToastUtil.show("The front camera failed to turn on the diffuser light")
            return
        }
        mBinding.vvPublish.isFlashOn = !mBinding.vvPublish.isFlashOn
        if (mBinding.vvPublish.isFlashOn) {
            mBinding.ivOpenLight.setImageResource(R.drawable.ic_on_light)
        } else {
            mBinding.ivOpenLight.setImageResource(R.drawable.ic_open_light)
        }
    }

    private fun switchSound() {
        // Volume only ever takes the values 0 and 100 here, so the test acts as an on/off flag.
        if (mBinding.vvPublish.volume == 0) {
            mBinding.ivOpenSound.setImageResource(R.drawable.ic_on_sound)
            mBinding.vvPublish.volume = 100
            ToastUtil.show("push sound is on")
        } else {
            mBinding.vvPublish.volume = 0
            mBinding.ivOpenSound.setImageResource(R.drawable.ic_open_sound)
            ToastUtil.show("push sound is off")
        }
    }

    private fun switchMirror() {
        // onDraw reads is_mirror on each frame to flip the texture coordinates.
        mBinding.vvPublish.is_mirror = !mBinding.vvPublish.is_mirror
        if (mBinding.vvPublish.is_mirror) {
            mBinding.ivOpenSwitch.setImageResource(R.drawable.ic_on_switch)
        } else {
            mBinding.ivOpenSwitch.setImageResource(R.drawable.ic_open_left)
        }
    }

    private fun switchCamera() {
        val resolution = App.localUserInfo.mResolution
        if (mViewModel.mIsFrontCamera) {
            if (resolution == 1) {
                mBinding.vvPublish.load("camera://front")
            } else {
                mBinding.vvPublish.load("camera://front?def=1080p")
            }
        } else {
            if (resolution == 1) {
                mBinding.vvPublish.load("camera://back")
            } else {
                mBinding.vvPublish.load("camera://back?def=1080p")
            }
        }

    }

    /**
     * WebSocket messages are received here but not acted on.
     */
    override fun onMessage(message: String) {

    }

    /**
     * With byUI false, only the encoder is configured and the selection in the sheet is left as it
     * is.
     */
    private fun setDefaultEncoder(byUI: Boolean = true) {
        // Format, quality and fps are stored as strings such as "720P", "Medium" and "50".
        val format = App.localUserInfo.mFormat
        val quality = App.localUserInfo.mQuality
        val fps = App.localUserInfo.mFps
        mLive?.setDefaultEncoder(format, quality, fps)
        if (!byUI) return

        setDefaultEncoderByUI(format, quality, fps)

    }

    /**
     * A null or unrecognised value leaves that group's views untouched, so callers pass only the
     * group that changed. Each recognised value selects exactly one view in its group.
     */
    private fun setDefaultEncoderByUI(
        format: String? = null,
        quality: String? = null,
        fps: String? = null
    ) {
        when (format) {
            "720P" -> {
                mBinding.tvFormat720p.isSelected = true
                mBinding.tvFormat1080p.isSelected = false
            }

            "1080P" -> {
                mBinding.tvFormat720p.isSelected = false
                mBinding.tvFormat1080p.isSelected = true
            }
        }

        when (quality) {
            "Low" -> {
                mBinding.tvQualityLow.isSelected = true
                mBinding.tvQualityMedium.isSelected = false
                mBinding.tvQualityHigh.isSelected = false
            }

            "Medium" -> {
                mBinding.tvQualityLow.isSelected = false
                mBinding.tvQualityMedium.isSelected = true
                mBinding.tvQualityHigh.isSelected = false

            }

            "High" -> {
                mBinding.tvQualityLow.isSelected = false
                mBinding.tvQualityMedium.isSelected = false
                mBinding.tvQualityHigh.isSelected = true

            }
        }


        when (fps) {
            "30" -> {
                mBinding.tvFps30.isSelected = true
                mBinding.tvFps50.isSelected = false
                mBinding.tvFps60.isSelected = false
            }

            "50" -> {
                mBinding.tvFps30.isSelected = false
                mBinding.tvFps50.isSelected = true
                mBinding.tvFps60.isSelected = false
            }

            "60" -> {
                mBinding.tvFps30.isSelected = false
                mBinding.tvFps50.isSelected = false
                mBinding.tvFps60.isSelected = true
            }
        }

    }


    //返回键退出
    private fun showQuitDialog() {
        val content = resources.getString(R.string.are_you_sure_quit)
        val left = resources.getString(R.string.cancel_en)
        val right = resources.getString(R.string.confirm_en)
        // Cancel only restores full screen. Confirm stops the push with a notice and finishes;
        // onDestroy then releases the renderer and the SDK.
        val dialog = ConfirmDialog(content, left, right, "", false, true)
        dialog.setLeftViewListener {
            ImmersiveModeUtil.enterFullScreen(this)
        }
        dialog.setRightViewListener {
            mLive?.endPushStream(true)
            finish()
        }

        dialog.show(supportFragmentManager, "ConfirmDialog")
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // repeatCount 0 stops a held key from reopening the dialog. Returning true consumes Back,
        // so the activity is closed only through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
            showQuitDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        // The callback is removed before disconnecting, and Live is released before the SDK is
        // uninitialised, which reverses the order used in initView.
        WebSocketManager.removeMessageCallBack(this)
        WebSocketManager.disconnectWebSocket()
        mLive?.release()
        LiveSdk.instance.uninit()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_portait_local_push_2
    }


    /**
     * Acts as both the GL renderer and the audio record listener. onCreate allocates the canvas
     * and placeholder, onDraw composes each frame and passes it to the Publisher, and onRecord
     * passes audio to it. After onDestroy nulls mPublisher, every later call to it does nothing.
     */
    inner class Live : GL_Renderer(), Sound.RecordListener {
        private var mCanvas: GL_Bitmap? = null
        private var mNoCameraImage: GL_Bitmap? = null
        var mPublisher: Publisher? = Publisher()
        /**
         * Scratch arrays refilled on every frame: four vertices, each an (x, y) pair.
         */
        private val mTexCoors = FloatArray(8)
        private val mVertexCoors = FloatArray(8)

        override fun onDraw(gl: GL, now: Long) {
            gl.bindFramebuffer(mCanvas)
            GL.clearColor(0.20784314f, 0.19215687f, 0.26666668f)

            if (mBinding.vvPublish.mIsPushTex) {

                // lock_tex is paired with unlock_tex below, which is called even when tex is null.
                val tex = mBinding.vvPublish.lock_tex()
                if (tex != null) {
                    gl.getVertexCoors(mVertexCoors)
                    tex.rotate(0, mTexCoors)
                    // Sizes are fixed to the 720x1280 canvas allocated in onCreate.
                    GL.location(mVertexCoors, 0, 0, 720, 1280, 720, 1280)
                    GL.center(mVertexCoors, 720, 1280, 720, 1280)
                    if (mBinding.vvPublish.is_mirror) leftAndRightMirror(mTexCoors)
                    tex.render(gl, mVertexCoors, mTexCoors)
                }

                mBinding.vvPublish.unlock_tex(tex)
            } else {
                gl.getVertexCoors(mVertexCoors)
                // Placeholder path: it uses the same geometry as the camera path, is never
                // mirrored and does nothing if onCreate has not run.
                mNoCameraImage?.rotate(0, mTexCoors)
                GL.location(mVertexCoors, 0, 0, 720, 1280, 720, 1280)
                GL.center(mVertexCoors, 720, 1280, 720, 1280)
                mNoCameraImage?.render(gl, mVertexCoors, mTexCoors)
            }

            gl.unbindFramebuffer()


            // Relies on onCreate having allocated mCanvas before the first draw. The same canvas
            // is drawn to the on-screen preview and then handed to the Publisher.
            mBinding.vvPush.draw(gl, mCanvas!!)


            // now is the frame timestamp the Publisher receives with this video frame.
            mPublisher?.input(gl, mCanvas, now)
        }

        override fun onCreate(gl: GL) {
            // The canvas is always 720x1280, even when the encoder is set to 1080x1920 for 1080P.
            mCanvas = GL_Bitmap(720, 1280)
            mNoCameraImage =
                GL_Bitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_no_camera))

            //录音回调
            LiveSdk.instance.get_sound().addListener(this)
        }

        override fun onDestroy(gl: GL) {
            mCanvas?.release()
            mCanvas = null
            mNoCameraImage?.release()
            mNoCameraImage = null

            // The encoder is ended before the Publisher is released, and then the reference is
            // nulled.
            mPublisher?.endEncoder()
            mPublisher?.release()
            mPublisher = null

            //不监听音频回调
            LiveSdk.instance.get_sound()?.removeListener(this)
        }

        //输入录音数据
        override fun onRecord(ch: Int, buffer: ByteBuffer, timestamp: Long) {
            // Forwards channel, buffer and timestamp unchanged.
            mPublisher?.input(ch, buffer, timestamp)
        }


        override fun onRecordDeviceChanged() {}


        /**
         * Replaces the second value of each of the four coordinate pairs with 1 minus itself, for
         * example 0.0 becomes 1.0 and 0.25 becomes 0.75.
         */
        private fun leftAndRightMirror(texArray: FloatArray) {
            texArray[1] = 1 - texArray[1]
            texArray[3] = 1 - texArray[3]
            texArray[5] = 1 - texArray[5]
            texArray[7] = 1 - texArray[7]
        }


        /**
         * Format picks the frame size and a bitrate band. Quality picks a rate within that band,
         * and an unknown quality falls back to the Low rate. An unknown format leaves width,
         * height and bps at the VideoDesc defaults. Example: "1080P" with "Medium" gives 1080x1920
         * at 2,800,000 bps.
         */
        fun setDefaultEncoder(format: String, quality: String, fps: String) {
            val audioDesc = LiveSdk.AudioDesc()
            val videoDesc = LiveSdk.VideoDesc()

            when (format) {
                //720P码率1.5M
                //720P码率1.8M
                //720P码率2M
                "720P" -> {
                    videoDesc.width = 720;
                    videoDesc.height = 1280;
                    videoDesc.bps = when (quality) {
                        "Low" -> 1_500_000
                        "Medium" -> 1_800_000
                        "High" -> 2_000_000
                        else -> 1_500_000
                    }
                }
                //1080p码率2.5M
                //1080p码率2.8M
                //1080p码率3M
                "1080P" -> {
                    videoDesc.width = 1080;
                    videoDesc.height = 1920;
                    videoDesc.bps = when (quality) {
                        "Low" -> 2_500_000
                        "Medium" -> 2_800_000
                        "High" -> 3_000_000
                        else -> 2_500_000
                    }


                }
            }
            // "50" gives 50, while "" or any non-number gives 30.
            videoDesc.fps = fps.toIntOrNull() ?: 30
            videoDesc.fmt = LiveSdk.SUB_TYPE_H264
            audioDesc.sampleRate = 16000
            audioDesc.channels = 1
            audioDesc.bps = 28000
            // Audio and video are both set up before the encoder is started.
            mPublisher?.setup(LiveSdk.KEY.KEY_AV_LD, audioDesc)
            mPublisher?.setup(LiveSdk.KEY.KEY_AV_LD, videoDesc)
            mPublisher?.startEncoder(null)
        }

        /**
         * mIsStartPush is set at once on the calling thread. The encoder start and writer setup
         * run later on an IO coroutine tied to the activity lifecycle, so the notice below can go
         * out before the writer is connected.
         */
        fun startPushStream(url: String, isTip: Boolean = false) {
            mViewModel.mIsStartPush = true
            lifecycleScope.launch(Dispatchers.IO) {
                mPublisher?.startEncoder(null)

                val writerDesc = LiveSdk.WriterDesc()
                writerDesc.url = url
                writerDesc.audioMode = LiveSdk.KEY.KEY_AV_LD
                writerDesc.videoMode = LiveSdk.KEY.KEY_AV_LD
                // Attaching a WriterDesc with the URL to channel 0 starts sending. endPushStream
                // detaches it by passing null.
                mPublisher?.setup(LiveSdk.KEY.KEY_CH_0, writerDesc)

            }

            //告诉摄像头设备开始上传
            if (isTip) {
                if (mViewModel.mPublicFlag.toIntOrNull() == 0) {
                    val room = App.localUserInfo.mRoomImei
                    // The room URL is built from the stored local IP and room IMEI. The third
                    // RLocalPush value is "1" here and "0" when the push ends.
                    val roomUrl = "rtmp://${App.localUserInfo.mLocalIp}/live/${App.localUserInfo.mRoomImei}"
                    val push = RLocalPush(room, roomUrl, "1")
                    mViewModel.noticeLocalPush(
                        push,
                        failure = { ToastUtil.show("local push fail") },
                        success = { ToastUtil.show("local push success ") })

                    // Joins the local stream room over the WebSocket after the HTTP notice is
                    // requested.
                    WebSocketManager.localStreamRoom(App.localUserInfo.mToken, App.localUserInfo.mRoomImei)
                }
            }

        }

        /**
         * Runs on the calling thread: it detaches the writer, then ends the encoder. On collapse,
         * setDefaultEncoder starts the encoder again before startPushStream reattaches a writer.
         */
        fun endPushStream(isTip: Boolean = false) {
            mViewModel.mIsStartPush = false
            mPublisher?.setup(LiveSdk.KEY.KEY_CH_0, null)
            mPublisher?.endEncoder()
            // Unlike startPushStream, this notice does not check the public flag, so it is sent
            // whenever isTip is true.
            if (isTip) {
                //告诉摄像头设备结束上传
                val room = App.localUserInfo.mRoomImei
                val roomUrl = "rtmp://${App.localUserInfo.mLocalIp}/live/${App.localUserInfo.mRoomImei}"
                val push = RLocalPush(room, roomUrl, "0")
                mViewModel.noticeLocalPush(
                    push,
                    failure = { ToastUtil.show("stop local push fail") },
                    success = { ToastUtil.show("stop local push success") })

                WebSocketManager.leaveLocalRoom()
            }
        }

    }

}
