/*
 * Runs a portrait camera live-push screen. It sets up a LiveSdk Publisher with audio and H.264
 * video encoders, using the resolution, format, quality and fps stored in App.localUserInfo, then
 * attaches a writer on channel KEY_CH_0 for the URL passed to start. Audio reaches the publisher
 * through the Sound.RecordListener callback onRecord, and the inner Live renderer composes camera
 * frames from vvPublish into an offscreen canvas that it hands to the publisher. Writer attach and
 * detach are queued on one single-thread dispatcher, so they run in call order. The settings panel
 * stops the writer and its confirm button rebuilds the encoder and restarts pushing, while
 * WebSocket messages can stop the push or adjust echo cancellation.
 */
package com.dorrefen.live.me8.helper.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.reflect.TypeToken
import com.fenrelor.GL
import com.fenrelor.GL_Bitmap
import com.fenrelor.GL_Renderer
import com.fenrelor.GL_Texture
import com.fenrelor.LiveSdk
import com.fenrelor.Publisher
import com.fenrelor.Sound
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingActivity
import com.dorrefen.live.me8.helper.data.webSocket.WebSocketManager
import com.dorrefen.live.me8.helper.data.webSocket.WebSocketResponse
import com.dorrefen.live.me8.helper.databinding.ActivityPortraitLocalPushBinding
import com.dorrefen.live.me8.helper.model.OpenWebSocketR
import com.dorrefen.live.me8.helper.model.RLocalPush
import com.dorrefen.live.me8.helper.ui.dialog.ConfirmDialog
import com.dorrefen.live.me8.helper.utils.ExecutorUtil
import com.dorrefen.live.me8.helper.utils.GsonUtil
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.LogUtil
import com.dorrefen.live.me8.helper.utils.SensorUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.dp2px
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.viewmodel.PushStreamViewModel
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

@Deprecated(message = "弃用，注释太多")
class PortraitLocalPushActivity : BaseBindingActivity<ActivityPortraitLocalPushBinding>(),
    WebSocketManager.MessageCallBack, Sound.RecordListener {

    companion object {
        /**
         * Both extras are read with !! in initView, so the activity has to be launched through
         * this helper. publicFlag must be a numeric string because it is later passed to toInt:
         * "0" selects the local push path with server notice and room join, and any other number
         * selects the writer-only public path.
         */
        fun start(context: Context, publicFlag: String, pushUrl: String) {
            val intent = Intent(context, PortraitLocalPushActivity::class.java)
            intent.putExtra("public_flag", publicFlag)
            intent.putExtra("push_url", pushUrl)
            context.startActivity(intent)
        }
    }

    var mLive: Live? = null
    /**
     * Shared by encoder setup, writer attach and detach on mPushDispatcher, audio input from
     * onRecord and video input from Live.onDraw. Every use goes through ?. so nothing happens
     * until initView assigns it.
     */
    var mPublisher: Publisher? = null

    var imagetex: GL_Bitmap? = null

    // Writer setup and teardown run one at a time in call order, so an end never overtakes its start.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val mPushDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Created lazily on first access and scoped to this activity through ViewModelProvider, so the
     * push flags, URLs and camera state kept there outlive configuration changes.
     */
    private val mViewModel: PushStreamViewModel by lazy {
        ViewModelProvider(this@PortraitLocalPushActivity)[PushStreamViewModel::class.java]
    }

    var startY = 0f
    val randoms = (0..10).random()
    var randomValue = (Math.random() * 100).toInt()


    /**
     * Copies the extras into the view model and initialises LiveSdk for the phone profile before
     * Live and Publisher are constructed. It then builds and starts the encoder, connects the
     * WebSocket with this activity as the message callback, and starts the writer on the path
     * chosen by the public flag.
     */
    override fun initView() {
        super.initView()
        mViewModel.mPublicFlag = intent.getStringExtra("public_flag")!!
        mViewModel.mPushUrl = intent.getStringExtra("push_url")!!
        LogUtil.i("http", "mViewModel.mPublicFlag=${mViewModel.mPublicFlag}")
        window.decorView.keepScreenOn = true
        ImmersiveModeUtil.setStatusBarBgColor(
            this@PortraitLocalPushActivity,
            ContextCompat.getColor(this, R.color.color_22242A)
        )

        LiveSdk.instance.init(App.mInstance, LiveSdk.VER.PHONE)
        mLive = Live()
        mPublisher = Publisher()

        val videoDesc = LiveSdk.VideoDesc()
        val audioDesc = LiveSdk.AudioDesc()

        LogUtil.i("http", "format = ${App.localUserInfo.mFormat}")
        LogUtil.i("http", "quality = ${App.localUserInfo.mQuality}")
        LogUtil.i("http", "fps = ${App.localUserInfo.mFps}")

        // mResolution picks the base preset. A value of 1 gives 720x1280 at 1,500,000 bps, and any
        // other value gives 1080x1920 at 2,500,000 bps. Both presets use 30 fps and 16 kHz mono
        // audio at 28,000 bps.
        if (App.localUserInfo.mResolution == 1) {
            videoDesc.width = 720
            videoDesc.height = 1280
            videoDesc.fps = 30
            videoDesc.bps = 1500 * 1000
            audioDesc.sampleRate = 16000
            audioDesc.channels = 1
            audioDesc.bps = 28 * 1000
        } else {
            videoDesc.width = 1080
            videoDesc.height = 1920
            videoDesc.fps = 30
            videoDesc.bps = 2500 * 1000
            audioDesc.sampleRate = 16000
            audioDesc.channels = 1
            audioDesc.bps = 28 * 1000
        }

        // The format string then overrides the size, and a matching quality overrides the bitrate.
        // For example, mResolution 2 with "720P" and "High" yields 720x1280 at 2,000,000 bps. With
        // "720P" and a quality that matches none of the three literals, the preset's 2,500,000 bps
        // stays.
        if (App.localUserInfo.mFormat == "720P") {
            videoDesc.width = 720
            videoDesc.height = 1280

            if (App.localUserInfo.mQuality == "Low") {
                videoDesc.bps = 1500 * 1000
            }
            if (App.localUserInfo.mQuality == "Medium") {
                videoDesc.bps = 1800 * 1000
            }
            if (App.localUserInfo.mQuality == "High") {
                videoDesc.bps = 2000 * 1000
            }
        }
        if (App.localUserInfo.mFormat == "1080P") {
            videoDesc.width = 1080
            videoDesc.height = 1920
            if (App.localUserInfo.mQuality == "Low") {
                videoDesc.bps = 2500 * 1000
            }
            if (App.localUserInfo.mQuality == "Medium") {
                videoDesc.bps = 2800 * 1000
            }
            if (App.localUserInfo.mQuality == "High") {
                videoDesc.bps = 3000 * 1000
            }
        }


        // The preset fps is always replaced by the stored string. toInt throws
        // NumberFormatException unless mFps is a plain integer such as "30", "50" or "60".
        videoDesc.fps = App.localUserInfo.mFps.toInt()
        LogUtil.i("http", "videodesc.width = ${videoDesc.width}")
        LogUtil.i("http", "videoDesc.height = ${videoDesc.height}")
        LogUtil.i("http", "videoDesc.bps = ${videoDesc.bps}")
        LogUtil.i("http", "videoDesc.fps = ${videoDesc.fps}")
        videoDesc.fmt = LiveSdk.SUB_TYPE_H264

        // Audio and video are both registered under KEY_AV_LD, the same key that the writer
        // description later names for its audioMode and videoMode. startEncoder runs here, before
        // any writer channel is attached.
        mPublisher?.setup(LiveSdk.KEY.KEY_AV_LD, audioDesc)
        mPublisher?.setup(LiveSdk.KEY.KEY_AV_LD, videoDesc)
        mPublisher?.startEncoder(null)

        WebSocketManager.addMessageCallBack(this)
        WebSocketManager.connectWebSocket()

        // When the first value from getScreenSize is at most 1080 pixels, the medium-quality label
        // shrinks to 11sp.
        if (getScreenSize()[0] <= 1080){
            mBinding.tvQualityMedium.textSize = 11f
        }

        imagetex = GL_Bitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.ic_splash_bg
            )
        )

        // A flag of 0 also notifies the server of the local RTMP address and joins the WebSocket
        // room. Any other number only attaches the writer.
        if (mViewModel.mPublicFlag.toInt() == 0) {
            startPushStream(mViewModel.mPushUrl)
        } else {
            startPublicPushStream(mViewModel.mPushUrl)
        }
        val behavior = BottomSheetBehavior.from(mBinding.arBottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED  // 设置默认状态为展开状态
        // 设置延迟 1 秒后折叠 BottomSheet
        ExecutorUtil.mainThread(1000) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // 状态切换
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only logs the new state; the sheet's behaviour is left to BottomSheetBehavior.
                LogUtil.i("http", "newstate = $newState")

            }

            // 拖动的时候调用
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    //点击【确定】之后 画面变换
    fun initPushCameraSet() {
        // This runs when the settings panel is confirmed, after opening the panel already detached
        // the writer through endPushStream. The encoder is ended and rebuilt so that newly chosen
        // format, quality and fps take effect, and then the writer is reattached for the same URL
        // and flag.
        mPublisher?.endEncoder()

        val audioDesc = LiveSdk.AudioDesc()
        val videoDesc = LiveSdk.VideoDesc()

        LogUtil.i("http", "format11 = ${App.localUserInfo.mFormat}")
        LogUtil.i("http", "quality11 = ${App.localUserInfo.mQuality}")
        LogUtil.i("http", "fps11 = ${App.localUserInfo.mFps}")

        // This is the same preset-then-override derivation as in initView. A change to the size or
        // bitrate table must be made in both places, or the first start and a restart will encode
        // differently.
        if (App.localUserInfo.mResolution == 1) {
            videoDesc.width = 720
            videoDesc.height = 1280
            videoDesc.fps = 30
            videoDesc.bps = 1500 * 1000
            audioDesc.sampleRate = 16000
            audioDesc.channels = 1
            audioDesc.bps = 28 * 1000
        } else {
            videoDesc.width = 1080
            videoDesc.height = 1920
            videoDesc.fps = 30
            videoDesc.bps = 2500 * 1000
            audioDesc.sampleRate = 16000
            audioDesc.channels = 1
            audioDesc.bps = 28 * 1000
        }


        if (App.localUserInfo.mFormat == "720P") {
            videoDesc.width = 720
            videoDesc.height = 1280

            if (App.localUserInfo.mQuality == "Low") {
                videoDesc.bps = 1500 * 1000
            }
            if (App.localUserInfo.mQuality == "Medium") {
                videoDesc.bps = 1800 * 1000
            }
            if (App.localUserInfo.mQuality == "High") {
                videoDesc.bps = 2000 * 1000
            }
        }
        if (App.localUserInfo.mFormat == "1080P") {
            videoDesc.width = 1080
            videoDesc.height = 1920
            if (App.localUserInfo.mQuality == "Low") {
                videoDesc.bps = 2500 * 1000
            }
            if (App.localUserInfo.mQuality == "Medium") {
                videoDesc.bps = 2800 * 1000
            }
            if (App.localUserInfo.mQuality == "High") {
                videoDesc.bps = 3000 * 1000
            }
        }

        videoDesc.fps = App.localUserInfo.mFps.toInt()
        LogUtil.i("http", "videodesc.width11 = ${videoDesc.width}")
        LogUtil.i("http", "videoDesc.height11 = ${videoDesc.height}")
        LogUtil.i("http", "videoDesc.bps11 = ${videoDesc.bps}")
        LogUtil.i("http", "videoDesc.fps11 = ${videoDesc.fps}")
        videoDesc.fmt = LiveSdk.SUB_TYPE_H264

        mPublisher?.setup(LiveSdk.KEY.KEY_AV_LD, audioDesc)
        mPublisher?.setup(LiveSdk.KEY.KEY_AV_LD, videoDesc)
        mPublisher?.startEncoder(null)

        // The writer attach is queued on mPushDispatcher, so it runs after the detach that was
        // queued when the panel opened.
        if (mViewModel.mPublicFlag.toInt() == 0) {
            startPushStream(mViewModel.mPushUrl)
        } else {
            startPublicPushStream(mViewModel.mPushUrl)
        }

    }


    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // Registers this activity as the click handler for the layout binding. It also adds a
        // lifecycle-aware SensorUtil observer whose callback value is passed on to rotateCamera.
        mBinding.setListener(this)
        lifecycle.addObserver(SensorUtil(this) {
            rotateCamera(it)
        })
        mViewModel.apply {
            mPushStreamUrl.observe(this@PortraitLocalPushActivity) {
                if (!TextUtils.isEmpty(it)) {
                    mViewModel.mPublicFlag.toInt()
                }

            }
            // Whenever the view model publishes a non-empty pull URL, vvPlayer loads it at volume
            // 100. Empty or null values are ignored.
            mPullStreamUrl.observe(this@PortraitLocalPushActivity) {
                // 启动拉流播放
                if (!TextUtils.isEmpty(it)) {
                    mBinding.vvPlayer.volume = 100
                    mBinding.vvPlayer.load(it)
                }
            }
        }
    }

    /**
     * On every resume the preview goes back to the front camera, the settings chips are resynced
     * from the stored values, and a fresh push URL is requested from the view model.
     */
    override fun onResume() {
        super.onResume()
        ImmersiveModeUtil.enterFullScreen(this)
        mViewModel.mIsFrontCamera = true
        switchCamera()
        initCameraView()
        mViewModel.requestPushStreamUrl()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Ids not listed here get only BaseBindingActivity's own handling. Several handlers here
        // flip a view-model flag only after acting on its old value.
        when (v?.id) {
            R.id.iv_portrait_local_back -> {
                // 添加退出app弹窗
                showQuitDialog()
            }
            R.id.iv_camera_switch -> {
                // Flips the lens flag and reloads vvPublish with the matching camera URL. Pushing
                // continues, because Live.onDraw reads whatever texture vvPublish currently
                // provides.
                mViewModel.mIsFrontCamera = !mViewModel.mIsFrontCamera
                switchCamera()
            }
            R.id.iv_start_push -> {
                mViewModel.mIsStartPush
                // mImageFlag decides what vvPublish shows. When it is set, the live camera is
                // reloaded; otherwise the static ic_no_camera bitmap is loaded in its place. The
                // flag is flipped after the branch, so successive taps alternate between the two.
                if (mViewModel.mImageFlag) {
                    mBinding.ivStartPush.setImageResource(R.drawable.ic_on_push)
                    switchCamera()
                } else {
                    mBinding.ivStartPush.setImageResource(R.drawable.ic_start_push)
                    mBinding.vvPublish.load_bitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_no_camera
                        )
                    )
                }
                mViewModel.mImageFlag = !mViewModel.mImageFlag
            }
            R.id.iv_open_switch -> {
                // is_mirror is also read by Live.onDraw, so toggling it changes the texture
                // coordinates of every pushed frame, not only the preview and the icon.
                mBinding.vvPublish.is_mirror = !mBinding.vvPublish.is_mirror
                if (mBinding.vvPublish.is_mirror) {
                    mBinding.ivOpenSwitch.setImageResource(R.drawable.ic_on_switch)
                } else {
                    mBinding.ivOpenSwitch.setImageResource(R.drawable.ic_open_left)
                }
            }
            R.id.iv_open_light -> {
                // The torch is driven through the legacy Camera parameters of the active device.
                // While the front camera is active, the tap returns early and mIsFlash keeps its
                // value.
                if (mViewModel.mIsFrontCamera) {
                    return
                }
                if (mViewModel.mIsFlash) {
                    mBinding.ivOpenLight.setImageResource(R.drawable.ic_open_light)
                    turnOff()
                } else {
                    mBinding.ivOpenLight.setImageResource(R.drawable.ic_on_light)
                    turnOn()
                }
                mViewModel.mIsFlash = !mViewModel.mIsFlash
            }
            R.id.iv_open_sound -> {
                // A volume of 0 counts as muted and any other value as on. Unmuting always
                // restores 50, whatever the volume was before.
                if (mBinding.vvPublish.volume == 0) {
                    mBinding.ivOpenSound.setImageResource(R.drawable.ic_on_sound)
                    mBinding.vvPublish.volume = 50
                    ToastUtil.show("push sound is on")
                } else {
                    mBinding.vvPublish.volume = 0;
                    mBinding.ivOpenSound.setImageResource(R.drawable.ic_open_sound)
                    ToastUtil.show("push sound is off")
                }
            }
            R.id.iv_open_record -> {
                // 弹窗 quit停止推流退出app
                showQuitDialog()
            }

            R.id.view_line_1 -> { //摄像机设置
                // Opening the settings panel detaches the writer. With public flag 0 the stop also
                // shows a toast, sends a status "0" notice and leaves the room, which undoes the
                // extra steps of startPushStream.
                addClCameraSetting()
                mBinding.clCameraSetting.visibility = View.VISIBLE
                mBinding.viewLine1.visibility = View.INVISIBLE
                if (mViewModel.mPublicFlag.toInt() == 0) {
                    endPushStream(true)
                } else {
                    endPushStream()
                }
            }
            R.id.view_line -> { //【确定】
                // Applies the chip choices saved below in App.localUserInfo by restarting the
                // encoder and writer, then swaps the panel back for the settings trigger line.
                initPushCameraSet()
                mBinding.clCameraSetting.visibility = View.INVISIBLE
                mBinding.viewLine1.visibility = View.VISIBLE
            }

            R.id.tv_format_720p -> {
                // Each chip handler selects its own view in white, greys its siblings with
                // color_717886 and saves the choice. The encoder only uses the saved value when
                // initPushCameraSet or initView runs.
                mBinding.tvFormat720p.isSelected = true
                mBinding.tvFormat720p.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                mBinding.tvFormat1080p.isSelected = false
                mBinding.tvFormat1080p.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )

                App.localUserInfo.updateFormat("720P")
            }

            R.id.tv_format_1080p -> {
                mBinding.tvFormat720p.isSelected = false
                mBinding.tvFormat720p.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )
                mBinding.tvFormat1080p.isSelected = true
                mBinding.tvFormat1080p.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_white
                    )
                )

                App.localUserInfo.updateFormat("1080P")
            }


            R.id.tv_quality_low -> {
                mBinding.tvQualityLow.isSelected = true
                mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                mBinding.tvQualityMedium.isSelected = false
                mBinding.tvQualityMedium.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )
                mBinding.tvQualityHigh.isSelected = false
                mBinding.tvQualityHigh.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )

                App.localUserInfo.updateQuality("Low")
            }

            R.id.tv_quality_medium -> {
                mBinding.tvQualityLow.isSelected = false
                mBinding.tvQualityLow.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )
                mBinding.tvQualityMedium.isSelected = true
                mBinding.tvQualityMedium.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_white
                    )
                )
                mBinding.tvQualityHigh.isSelected = false
                mBinding.tvQualityHigh.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )

                App.localUserInfo.updateQuality("Medium")
            }

            R.id.tv_quality_high -> {
                mBinding.tvQualityLow.isSelected = false
                mBinding.tvQualityLow.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )
                mBinding.tvQualityMedium.isSelected = false
                mBinding.tvQualityMedium.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_717886
                    )
                )
                mBinding.tvQualityHigh.isSelected = true
                mBinding.tvQualityHigh.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_white
                    )
                )

                App.localUserInfo.updateQuality("High")
            }

            R.id.tv_fps_30 -> {
                mBinding.tvFps30.isSelected = true
                mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                mBinding.tvFps50.isSelected = false
                mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps60.isSelected = false
                mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))

                App.localUserInfo.updateFps("30")
            }

            R.id.tv_fps_50 -> {
                mBinding.tvFps30.isSelected = false
                mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps50.isSelected = true
                mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                mBinding.tvFps60.isSelected = false
                mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))

                App.localUserInfo.updateFps("50")
            }

            R.id.tv_fps_60 -> {
                mBinding.tvFps30.isSelected = false
                mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps50.isSelected = false
                mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps60.isSelected = true
                mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_white))

                App.localUserInfo.updateFps("60")
            }

        }

    }

    //初始化推流参数
    fun initCameraView() {
        // Copies the stored format, quality and fps onto the selection chips. A stored value that
        // matches none of the literals leaves that chip group untouched.
        val format = App.localUserInfo.mFormat
        val quality = App.localUserInfo.mQuality
        val fps = App.localUserInfo.mFps

        if (format == "720P") {
            mBinding.tvFormat720p.isSelected = true
            mBinding.tvFormat720p.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvFormat1080p.isSelected = false
            mBinding.tvFormat1080p.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_717886
                )
            )
        }
        if (format == "1080P") {
            mBinding.tvFormat720p.isSelected = false
            mBinding.tvFormat720p.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFormat1080p.isSelected = true
            mBinding.tvFormat1080p.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        }

        if (quality == "Low") {
            mBinding.tvQualityLow.isSelected = true
            mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvQualityMedium.isSelected = false
            mBinding.tvQualityMedium.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_717886
                )
            )
            mBinding.tvQualityHigh.isSelected = false
            mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
        }
        if (quality == "Medium") {
            mBinding.tvQualityLow.isSelected = false
            mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvQualityMedium.isSelected = true
            mBinding.tvQualityMedium.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvQualityHigh.isSelected = false
            mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
        }
        if (quality == "High") {
            mBinding.tvQualityLow.isSelected = false
            mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvQualityMedium.isSelected = false
            mBinding.tvQualityMedium.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_717886
                )
            )
            mBinding.tvQualityHigh.isSelected = true
            mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        }

        if (fps == "30") {
            mBinding.tvFps30.isSelected = true
            mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvFps50.isSelected = false
            mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps60.isSelected = false
            mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
        }
        if (fps == "50") {
            mBinding.tvFps30.isSelected = false
            mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps50.isSelected = true
            mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvFps60.isSelected = false
            mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
        }
        if (fps == "60") {
            mBinding.tvFps30.isSelected = false
            mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps50.isSelected = false
            mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps60.isSelected = true
            mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        }

    }

    fun addClCameraSetting() {
        // clear drops the XML constraints first, so only those set here apply. A width of -1 is
        // ConstraintSet.MATCH_PARENT and id 0 is ConstraintSet.PARENT_ID, so the panel spans the
        // root's width, is 200dp tall and sits directly above view_menu_layout.
        mBinding.clCameraSetting.visibility = View.VISIBLE
        val set = ConstraintSet()
        set.clone(mBinding.rootLayout)
        set.clear(R.id.cl_camera_setting)
        set.constrainWidth(R.id.cl_camera_setting, -1)
        set.constrainHeight(R.id.cl_camera_setting, dp2px(200f).toInt())

        set.connect(R.id.cl_camera_setting, ConstraintSet.START, 0, ConstraintSet.START)
        set.connect(R.id.cl_camera_setting, ConstraintSet.END, 0, ConstraintSet.END)
        set.connect(
            R.id.cl_camera_setting,
            ConstraintSet.BOTTOM,
            R.id.view_menu_layout,
            ConstraintSet.TOP
        )
        set.applyTo(mBinding.rootLayout)
    }


    // 打开闪光灯
    private fun openFlashlight() {
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // 获取所有摄像头的id
            val cameraIdList = cameraManager.cameraIdList
            // 尝试获取闪光灯控制的摄像头id
            val cameraId = cameraIdList.firstOrNull { id ->
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
                cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            } ?: return // 如果没有找到支持闪光灯的摄像头，则直接返回
            LogUtil.i("http", "cameraid = ${cameraId}")
            // 打开闪光灯
            cameraManager.setTorchMode(cameraId, true)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }


    private fun turnOn() {
        LogUtil.i("http", "turn on")
        // mDev is the legacy android.hardware.Camera held by vvPublish. The parameters are read,
        // set to torch mode and written back, and the preview is started again afterwards.
        val params: Camera.Parameters = mBinding.vvPublish.camera.mDev.parameters
        params.flashMode = Camera.Parameters.FLASH_MODE_TORCH //闪光灯打开
        mBinding.vvPublish.camera.mDev.parameters = params
        mBinding.vvPublish.camera.mDev.startPreview()
    }

    private fun turnOff() {
        LogUtil.i("http", "turn off")
        // Same read-modify-write of the legacy Camera parameters as turnOn, with the flash mode
        // set to off; the preview is not restarted here.
        val params: Camera.Parameters = mBinding.vvPublish.camera.mDev.parameters
        params.flashMode = Camera.Parameters.FLASH_MODE_OFF
        mBinding.vvPublish.camera.mDev.parameters = params
    }

    // 关闭闪光灯
    private fun closeFlashlight() {
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // 获取所有摄像头的id
            val cameraIdList = cameraManager.cameraIdList
            // 尝试获取闪光灯控制的摄像头id
            val cameraId = cameraIdList.firstOrNull { id ->
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
                cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            } ?: return // 如果没有找到支持闪光灯的摄像头，则直接返回
            LogUtil.i("http", "cameraid = ${cameraId}")
            // 关闭闪光灯
            cameraManager.setTorchMode(cameraId, false)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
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
        rotateCamera(resources.configuration.orientation)
    }

    private fun rotateCamera(orientation: Int) {
    }


    private fun startPushStream(pushUrl: String) {
        // mIsStartPush is set at once on the calling thread, while the writer attach runs later on
        // mPushDispatcher. release relies on this flag to decide whether to detach the writer and
        // end the encoder.
        mViewModel.mIsStartPush = true
        lifecycleScope.launch(mPushDispatcher) {
            val desc = LiveSdk.WriterDesc()
            desc.url = pushUrl
            desc.audioMode = LiveSdk.KEY.KEY_AV_LD
            desc.videoMode = LiveSdk.KEY.KEY_AV_LD
            mPublisher?.setup(LiveSdk.KEY.KEY_CH_0, desc)
            // Subscribing to the SDK's sound source starts the onRecord calls that feed audio into
            // the publisher. endPushStream and release remove this subscription.
            LiveSdk.instance.get_sound().addListener(this@PortraitLocalPushActivity)
        }

        val roomName = App.localUserInfo.mRoomImei.toString()
        val channelUrl =
            "rtmp://" + App.localUserInfo.mLocalIp + "/live/" + App.localUserInfo.mRoomImei
        val localPush = RLocalPush(
            roomName,
            channelUrl,
            "1"
        )
        // The first callback shows the failure toast and the second shows the success toast.
        mViewModel.noticeLocalPush(localPush, {
            ToastUtil.show("local push fail")
        }, {
            ToastUtil.show("local push success ")
        })

        WebSocketManager.localStreamRoom(App.localUserInfo.mToken, App.localUserInfo.mRoomImei)
    }

    private fun startPublicPushStream(pushUrl: String) {
        // Same writer attach and sound subscription as startPushStream, without the server notice
        // or WebSocket room join.
        mViewModel.mIsStartPush = true
        lifecycleScope.launch(mPushDispatcher) {
            val desc = LiveSdk.WriterDesc()
            desc.url = pushUrl
            desc.audioMode = LiveSdk.KEY.KEY_AV_LD
            desc.videoMode = LiveSdk.KEY.KEY_AV_LD
            mPublisher?.setup(LiveSdk.KEY.KEY_CH_0, desc)
            LiveSdk.instance.get_sound().addListener(this@PortraitLocalPushActivity)
        }
    }

    private fun endPushStream(isTip: Boolean = false) {
        // The detach, done by passing a null description for KEY_CH_0, and the sound unsubscribe
        // are queued on mPushDispatcher, so they run after any attach still pending there. isTip
        // adds the stop toast, the status "0" notice and leaving the room. aec_enable is set to
        // true on every call.
        mViewModel.mIsStartPush = false
        lifecycleScope.launch(mPushDispatcher) {
            mPublisher?.setup(LiveSdk.KEY.KEY_CH_0, null)
            LiveSdk.instance.get_sound().removeListener(this@PortraitLocalPushActivity)
        }
        if (isTip) {
            ToastUtil.show("结束推流")
            val roomName = App.localUserInfo.mRoomImei.toString()
            val channelUrl =
                "rtmp://" + App.localUserInfo.mLocalIp + "/live/" + App.localUserInfo.mRoomImei
            val localPush = RLocalPush(
                roomName,
                channelUrl,
                "0"
            )
            mViewModel.noticeLocalPush(localPush, {
                ToastUtil.show("stop local push fail")
            }, {
                ToastUtil.show("stop local push success")
            })
            WebSocketManager.leaveLocalRoom()
        }
        Sound.aec_enable = true
    }

    // 显示确认后是否退出app的弹窗
    private fun showQuitDialog() {
        // Cancel only re-enters full screen. Confirm always stops with isTip true, so it sends the
        // server notice and leaves the room even on the public path, and then finishes the
        // activity.
        val content: String = resources.getString(R.string.are_you_sure_quit)
        val cancel: String = resources.getString(R.string.cancel_en)
        val confirm: String = resources.getString(R.string.confirm_en)
        val confirmDialog = ConfirmDialog(content, cancel, confirm, "", false, true)
        confirmDialog.setLeftViewListener {
            ImmersiveModeUtil.enterFullScreen(this@PortraitLocalPushActivity)
        }
        confirmDialog.setRightViewListener {
            endPushStream(true)
            finish()
        }
        confirmDialog.show(supportFragmentManager, "ConfirmDialog")
    }


    override fun onDestroy() {
        // Views, the WebSocket callback and the publisher are released before the base class
        // handles destruction.
        release();
        super.onDestroy()
        // SDK退出
        LiveSdk.instance.uninit()
    }

    private fun release() {
        // The callback is removed before disconnecting, so no message handled through this
        // activity's onMessage can arrive during teardown.
        WebSocketManager.removeMessageCallBack(this)
        WebSocketManager.disconnectWebSocket()
        // 释放摄像头
        mBinding.vvPublish.release()
        mBinding.vvPlayer.release()
        mBinding.vvPush.release()
        // lifecycleScope is cancelled on destroy, so the writer detach, encoder end and sound
        // unsubscribe run directly here instead of on mPushDispatcher. They run only while
        // mIsStartPush is set, and Publisher.release runs either way.
        if (mViewModel.mIsStartPush) {
            mPublisher?.setup(LiveSdk.KEY.KEY_CH_0, null)
            mPublisher?.endEncoder()
            LiveSdk.instance.get_sound().removeListener(this)
        }
        // 释放推流器
        mPublisher?.release()
        // SDK退出
        LiveSdk.instance.uninit()
    }


    override fun onRecordDeviceChanged() {

    }

    override fun onRecord(ch: Int, buffer: ByteBuffer?, timestamp: Long) {
        // Audio from the SDK's sound source goes straight into the publisher with its channel and
        // timestamp. It arrives only while a start method has registered this listener.
        mPublisher?.input(ch, buffer, timestamp)
    }

    override fun onMessage(message: String) {
        // Messages are matched by substring in the order written, so only the first matching
        // branch runs.
        when {
            message.contains("Message.onOpen") -> { //初始化信息登录成功
                // The full message is parsed with Gson into WebSocketResponse<OpenWebSocketR>
                // through a TypeToken, because the generic type is otherwise erased. The fd
                // defaults to 0 when the cast fails or the data is missing.
                val type = object : TypeToken<WebSocketResponse<OpenWebSocketR>>() {}.type
                val openWebSocket =
                    GsonUtil.fromJson(message, type) as? WebSocketResponse<OpenWebSocketR>
                mViewModel.mFd = openWebSocket?.mData?.mFd ?: 0
            }

            message.contains("Room.refuseConnectMic") -> { //客人拒绝
                // A refusal detaches the writer without a toast, server notice or room leave.
                endPushStream()
            }

            message.contains("Room.responseConnectMic") -> { //客人同意
            }

            message.contains("Room.joinChannel") -> { //加入频道
                // Joining or leaving a channel both leave echo cancellation enabled.
                Sound.aec_enable = true
            }

            message.contains("Room.leaveChannel") -> { //离开频道
                Sound.aec_enable = true
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // 返回键弹出退出确认
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {
            showQuitDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun getLayoutId(): Int = R.layout.activity_portrait_local_push


    /**
     * GL renderer that composes each pushed video frame from the vvPublish camera texture into its
     * own offscreen canvas. It implements RecordListener with empty callbacks.
     */
    inner class Live : GL_Renderer(), Sound.RecordListener {
        protected var mCanvas: GL_Bitmap? = null
        private val mTexCoors = FloatArray(8)
        private val mVertexCoors = FloatArray(8)
        private var _timestamp = 0L
        override fun onCreate(gl: GL) {
            // The canvas is fixed at 720x1280 whatever size the encoder was configured with. The
            // frames handed to the publisher always come from this canvas.
            mCanvas = GL_Bitmap(720, 1280)
        }

        override fun onDestroy(gl: GL) {
            // Releases the GL bitmap and clears the reference so the canvas is not used after the
            // GL context is destroyed.
            if (null != mCanvas) {
                mCanvas!!.release()
                mCanvas = null
            }
        }

        override fun onRecordDeviceChanged() {}
        override fun onRecord(channel: Int, buffer: ByteBuffer, timestamp: Long) {}
        override fun onDraw(gl: GL, now: Long) {
            // Each frame locks the newest camera texture and skips the frame when none is ready.
            // It renders the texture into mCanvas, draws mCanvas to vvPush, hands it to the
            // publisher stamped with now, and only then unlocks the texture, so the unlock must
            // stay after every use of tex.
            val tex: GL_Texture = mBinding.vvPublish.lock_tex() ?: return  //获得纹理
            _timestamp = tex.timestamp() //获得时间戳
            gl.bindFramebuffer(mCanvas)
            // The background is RGB 53, 49, 68 scaled from 0..255 to 0..1, cleared into the canvas
            // before drawing, so any area the video leaves uncovered has that colour.
            GL.clearColor(53.toFloat() / 255, 49.toFloat() / 255, 68.toFloat() / 255)
            // 将视频数据绘制到mCanvas上
            gl.getVertexCoors(mVertexCoors)
            tex.rotate(0, mTexCoors)
            // Both calls use 720x1280 for source and target, which matches the canvas size set in
            // onCreate.
            GL.location(mVertexCoors, 0, 0, 720, 1280, 720, 1280)
            GL.center(mVertexCoors, 720, 1280, 720, 1280)
            if (mBinding.vvPublish.is_mirror) leftAndRightMirror(mTexCoors)
            tex.render(gl, mVertexCoors, mTexCoors)

// 渲染图层
            gl.unbindFramebuffer()
            mBinding.vvPush.draw(gl, mCanvas!!)
// 编码, 推流
            mPublisher?.input(gl, mCanvas, now)
// 释放纹理
            mBinding.vvPublish.unlock_tex(tex)

        }

        private fun leftAndRightMirror(texArray: FloatArray) {
            // Replaces the second value of each of the four coordinate pairs (indices 1, 3, 5 and
            // 7) with 1 minus itself, flipping that axis within the 0..1 texture range. For
            // example, 0 becomes 1 and 0.25 becomes 0.75, while the other four values stay as they
            // are.
            texArray[1] = 1 - texArray[1]
            texArray[3] = 1 - texArray[3]
            texArray[5] = 1 - texArray[5]
            texArray[7] = 1 - texArray[7]
        }

        private fun drawTex(gl: GL, tex: GL_Texture, rotate: Int) {
        }
    }

}
