/*
 * Lets the user set up and start or stop an RTMP push of the device screen, and keeps the chosen
 * target and encoder settings in CameraViewModel. initData builds the local URL from
 * App.localUserInfo and asks the view model for a public one, and onClick picks one of three
 * targets (local, public, typed IP) plus format, quality and fps. The Start button checks overlay
 * permission and then asks for screen-capture consent. That result goes to ScreenLiveService, and
 * a SCREEN_LIVE message carrying a MediaProjection later reaches handleMessage, which calls
 * startLive. The WebSocket callback is registered in initView and removed in onDestroy.
 */
package com.dorrefen.live.me8.helper.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.annotation.MessageEventType
import com.dorrefen.live.me8.helper.annotation.RequestCodeType
import com.dorrefen.live.me8.helper.base.BaseBindingActivity
import com.dorrefen.live.me8.helper.data.webSocket.WebSocketManager
import com.dorrefen.live.me8.helper.databinding.ActivityScreenShareBinding
import com.dorrefen.live.me8.helper.model.QRCodeData
import com.dorrefen.live.me8.helper.model.RLocalPush
import com.dorrefen.live.me8.helper.model.message.BaseMessageEvent
import com.dorrefen.live.me8.helper.service.ScreenLiveService
import com.dorrefen.live.me8.helper.ui.dialog.ConfirmDialog
import com.dorrefen.live.me8.helper.ui.dialog.LocalNetworkConfigurationDialog
import com.dorrefen.live.me8.helper.ui.dialog.NetworkConfigurationDialog
import com.dorrefen.live.me8.helper.utils.ExecutorUtil
import com.dorrefen.live.me8.helper.utils.FloatWindowManager
import com.dorrefen.live.me8.helper.utils.GsonUtil
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.LogUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.ZXING_SCAN_REQUEST_CODE
import com.dorrefen.live.me8.helper.utils.isServiceRunning
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.utils.getBitRateRecommendedValue
import com.dorrefen.live.me8.helper.utils.saveNumberTwoDecimalPlaces
import com.dorrefen.live.me8.helper.utils.getDeviceModel
import com.dorrefen.live.me8.helper.utils.getDeviceIMEI
import com.dorrefen.live.me8.helper.utils.turnToLauncher
import com.dorrefen.live.me8.helper.viewmodel.CameraViewModel
import com.sellanex.rtmp.live.ScreenLive
import com.sellanex.rtmp.util.DeviceUtil
import com.skateboard.zxinglib.CaptureActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 屏幕分享启动action
 */


class ScreenShareActivity : BaseBindingActivity<ActivityScreenShareBinding>(),
    WebSocketManager.MessageCallBack {

    companion object {

        /**
         * Starts the screen with no extras. Every setting is read from App.localUserInfo and the
         * view model instead.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ScreenShareActivity::class.java))
        }
    }

    /**
     * Scoped to this activity through ViewModelProvider(this), so the target flags, URLs and
     * ScreenLive reference survive a configuration change. The lazy delegate creates it on first
     * access.
     */
    private val mViewModel: CameraViewModel by lazy {
        ViewModelProvider(this)[CameraViewModel::class.java]
    }
    /**
     * Owns the floating view and the actual start and stop of the push. startLive and stopLive are
     * the only places that drive it.
     */
    private val mFloatWindowManager = FloatWindowManager()

    override fun getLayoutId(): Int = R.layout.activity_screen_share

    override fun isNeedEvent(): Boolean = true

    override fun initData() {
        super.initData()
        if (!TextUtils.isEmpty(App.localUserInfo.mLocalIp) &&
            !TextUtils.isEmpty(App.localUserInfo.mRoomImei)
        ) {
            mBinding.tvDeviceIp.text =
                "rtmp://${App.localUserInfo.mLocalIp}/live/${App.localUserInfo.mRoomImei}"
            mViewModel.mlocalUrl =
                "rtmp://${App.localUserInfo.mLocalIp}/live/${App.localUserInfo.mRoomImei}"
            // Local is the default target, so the push URL starts as the local one.
            mViewModel.mPushUrl = mViewModel.mlocalUrl
        }
        // This goes through a safe call, so it has no effect while mViewModel.mScreenLive is still
        // null.
        updateVolumeGainValue(3)
        // Fills the bitrate and bandwidth tip for the format and quality currently held in the
        // view model.
        updateEncodeQualityValue()
        // Uses the first element of getScreenSize(). At 1080 or below, the medium-quality label
        // gets a smaller text size.
        if (getScreenSize()[0] <= 1080) {
            mBinding.tvQualityMedium.textSize = 11f
        }
        // The answer arrives later through mPushStreamUrl, which is observed in initListener.
        mViewModel.requestPushStreamUrl()
    }

    override fun initListener() {
        super.initListener()
        mBinding.let {
            // Routes the layout's click bindings to onClick below.
            it.listener = this
            // Long presses open the configuration dialogs. Returning true consumes the event, so
            // the regular click handler for the same view does not also fire.
            it.ivIconAutoPublic.setOnLongClickListener {
                val dialog = NetworkConfigurationDialog()
                dialog.show(supportFragmentManager, dialog::class.simpleName)
                true
            }
            it.ivIconAutoIp.setOnLongClickListener {
                val dialog = LocalNetworkConfigurationDialog()
                dialog.show(supportFragmentManager, dialog::class.simpleName)
                true
            }
        }

        // Empty values are ignored, so an earlier public URL is kept. mPushUrl is not updated
        // here, so if public mode is already on it keeps the old URL until the mode is toggled
        // again.
        mViewModel.mPushStreamUrl.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                mViewModel.mPublicUrl = it
            }
        }
    }

    override fun initView() {
        super.initView()
        ImmersiveModeUtil.setStatusBarBgColor(this, ContextCompat.getColor(this, R.color.color_22242A))
        mBinding.run {
            // Only the selected state is set here. Text colours change only in the onClick
            // handlers.
            tvFormat1080p.isSelected = true
            tvQualityHigh.isSelected = true
            tvFps60.isSelected = true
        }
        // Registered before connecting. onDestroy undoes both steps.
        WebSocketManager.addMessageCallBack(this)
        WebSocketManager.connectWebSocket()

        // If the service is already running, a live session is assumed and the screen opens in
        // live mode with its settings locked.
        if (isServiceRunning(
                this,
                "${packageName}.service.ScreenLiveService"
            )
        ) {
            // When the service is already running, mScreenLiveIntent is not built here. It is
            // filled from the ScreenLive delivered in a GET_SCREEN_LIVE_INSTANCE message.
            ScreenLiveService.start(this, Intent(this, ScreenLiveService::class.java), MessageEventType.GET_SCREEN_LIVE_INSTANCE)
            changeUI(true)
        } else {
            mViewModel.mScreenLiveIntent = Intent(this, ScreenLiveService::class.java)
            changeUI(false)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_screen_share_back -> {
                pushingQuitConfirm()
            }

            R.id.iv_icon_scan -> {
                // Scanning is refused while public or IP mode is on, because a scan result
                // overwrites mlocalUrl and mPushUrl and would replace the chosen target.
                if (mViewModel.mUrlIp) {
                    ToastUtil.show("please no select ip")
                    return
                } else if (mViewModel.mPublicFlag) {
                    ToastUtil.show("please no select the public url")
                    return
                }
                startActivityForResult(
                    Intent(this, CaptureActivity::class.java),
                    ZXING_SCAN_REQUEST_CODE
                )
            }

            // Toggles public mode. mPushModel is "0" for the local target and "1" for public or
            // IP. Example: in local mode with a public URL available, a click selects
            // tvDeviceCopy, sets mPushModel to "1", copies the public URL into mPushUrl, sets
            // mPublicFlag and clears IP mode.
            R.id.tv_device_copy, R.id.iv_icon_auto_public -> {
                if (mViewModel.mPublicFlag) {
                    mBinding.tvDeviceCopy.isSelected = false
                    mViewModel.mPushModel = "0"
                    mViewModel.mPushUrl = mViewModel.mlocalUrl
                } else {
                    // With no public URL yet, the click only shows a toast and changes nothing.
                    if (mViewModel.mPublicUrl.isEmpty()) {
                        ToastUtil.show("please gain public url")
                        return
                    }
                    mBinding.tvDeviceCopy.isSelected = true
                    mViewModel.mPushModel = "1"
                    mViewModel.mPushUrl = mViewModel.mPublicUrl
                }
                // The flag is flipped after the branches, so each branch reads its old value.
                mViewModel.mPublicFlag = !mViewModel.mPublicFlag
                mBinding.tvUrlIp.isSelected = false
                mViewModel.mUrlIp = false
            }

            // Mirrors the public toggle, using the typed IP URL held in mKeyIPUrl.
            R.id.tv_url_ip, R.id.iv_icon_auto_ip -> {
                if (mViewModel.mUrlIp) {
                    mBinding.tvUrlIp.isSelected = false
                    mViewModel.mPushModel = "0"
                    mViewModel.mPushUrl = mViewModel.mlocalUrl
                } else {
                    if (mViewModel.mKeyIPUrl.isEmpty()) {
                        ToastUtil.show("please input ip")
                        return
                    }
                    mBinding.tvUrlIp.isSelected = true
                    mViewModel.mPushModel = "1"
                    mViewModel.mPushUrl = mViewModel.mKeyIPUrl
                }

                mViewModel.mUrlIp = !mViewModel.mUrlIp
                mBinding.tvDeviceCopy.isSelected = false
                // Clearing the other flag keeps at most one of public and IP mode active.
                mViewModel.mPublicFlag = false
            }

            R.id.tv_screen_share_start -> {
                // While the permission is missing, this opens settings and returns false, so the
                // user has to press Start again after granting it.
                if (checkOverlayPermission()) {
                    // The toast names the target whose URL is empty, checked in the order public,
                    // IP, then local.
                    if (mViewModel.mPushUrl.isEmpty()) {
                        if (mViewModel.mPublicFlag) {
                            ToastUtil.show("public url is empty")
                        } else if (mViewModel.mUrlIp) {
                            ToastUtil.show("ip is empty")
                        } else {
                            ToastUtil.show("local url is empty")
                        }
                        return
                    } else {
                        // startLive reads mScreenPushUrl rather than mPushUrl, so the target is
                        // fixed at the moment of this press.
                        mViewModel.mScreenPushUrl = mViewModel.mPushUrl
                    }
                    LogUtil.i("http", "mViewModel.mPushUrl=${mViewModel.mPushUrl}")
                    LogUtil.i("http", "mViewModel.mScreenPushUrl=${mViewModel.mScreenPushUrl}")
                    //按钮防抖
                    val currentTimeMillis = System.currentTimeMillis()
                    // The time of the last accepted press is stored in the view's tag. The first
                    // press finds no tag and uses 0, so it always passes. Example: presses at t,
                    // t+1500 ms and t+2500 ms are accepted, rejected and accepted, because the tag
                    // is updated only on accepted presses.
                    val lastTimeMillis: Long = v?.tag as? Long ?: 0L
                    if (currentTimeMillis - lastTimeMillis > 2000) {
                        // The same button toggles: while pushing it stops the stream; otherwise it
                        // asks for screen-capture consent, whose result arrives as request MEDIA_PROJECTION.
                        if (mViewModel.mScreenLive?.isPushing() == true) {
                            stopLive()
                        } else {
                            // 申请录屏权限
                            val mediaProjectionManager =
                                getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
                            val captureIntent =
                                mediaProjectionManager!!.createScreenCaptureIntent()
                            // The consent result is handled in onActivityResult under
                            // MEDIA_PROJECTION.
                            startActivityForResult(captureIntent, RequestCodeType.MEDIA_PROJECTION)
                        }
                        v?.tag = currentTimeMillis
                    } else {
                        ToastUtil.show("The operation is too frequent. Please try again later~")
                    }
                }
            }


            // changeUI enables this button only while live.
            R.id.iv_back_launcher -> turnToLauncher(this)

            R.id.tv_format_720p -> {
                mBinding.run {
                    tvFormat720p.isSelected = true
                    tvFormat720p.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                    tvFormat1080p.isSelected = false
                    tvFormat1080p.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                }
                // The exact strings "720P" and "1080P" are compared in startLive and passed to the
                // bitrate lookup, so the spelling must stay the same.
                mViewModel.mFormat = "720P"
                updateEncodeQualityValue()
            }

            R.id.tv_format_1080p -> {
                mBinding.run {
                    tvFormat720p.isSelected = false
                    tvFormat720p.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvFormat1080p.isSelected = true
                    tvFormat1080p.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                }
                mViewModel.mFormat = "1080P"
                updateEncodeQualityValue()
            }

            R.id.tv_quality_low -> {
                mBinding.run {
                    tvQualityLow.isSelected = true
                    tvQualityLow.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                    tvQualityMedium.isSelected = false
                    tvQualityMedium.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvQualityHigh.isSelected = false
                    tvQualityHigh.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                }
                // The quality string is an input to getBitRateRecommendedValue, so the tip text
                // changes with it.
                mViewModel.mQuality = "Low"
                updateEncodeQualityValue()
            }

            R.id.tv_quality_medium -> {
                mBinding.run {
                    tvQualityLow.isSelected = false
                    tvQualityLow.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvQualityMedium.isSelected = true
                    tvQualityMedium.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                    tvQualityHigh.isSelected = false
                    tvQualityHigh.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                }
                mViewModel.mQuality = "Medium"
                updateEncodeQualityValue()
            }

            R.id.tv_quality_high -> {
                mBinding.run {
                    tvQualityLow.isSelected = false
                    tvQualityLow.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvQualityMedium.isSelected = false
                    tvQualityMedium.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvQualityHigh.isSelected = true
                    tvQualityHigh.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                }
                mViewModel.mQuality = "High"
                updateEncodeQualityValue()
            }

            R.id.tv_fps_30 -> {
                mBinding.run {
                    tvFps30.isSelected = true
                    tvFps30.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                    tvFps50.isSelected = false
                    tvFps50.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvFps60.isSelected = false
                    tvFps60.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                }
                // startLive maps "30", "50" and "60" to numbers. Any other string falls back to 15
                // fps.
                mViewModel.mFps = "30"
                updateEncodeQualityValue()
            }

            R.id.tv_fps_50 -> {
                mBinding.run {
                    tvFps30.isSelected = false
                    tvFps30.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvFps50.isSelected = true
                    tvFps50.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                    tvFps60.isSelected = false
                    tvFps60.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                }
                mViewModel.mFps = "50"
                updateEncodeQualityValue()
            }

            R.id.tv_fps_60 -> {
                mBinding.run {
                    tvFps30.isSelected = false
                    tvFps30.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvFps50.isSelected = false
                    tvFps50.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_717886))
                    tvFps60.isSelected = true
                    tvFps60.setTextColor(ContextCompat.getColor(this@ScreenShareActivity, R.color.color_white))
                }
                mViewModel.mFps = "60"
                updateEncodeQualityValue()
            }
        }
    }


    /**
     * Locks the public toggle and the format, quality and fps choices while live, and switches the
     * Start button between STOP and START. The IP toggle and the scan icon are not disabled here.
     */
    private fun changeUI(isLive: Boolean) {
        mBinding.run {
            tvDeviceCopy.isEnabled = !isLive
            tvFormat720p.isEnabled = !isLive
            tvFormat1080p.isEnabled = !isLive
            tvQualityLow.isEnabled = !isLive
            tvQualityMedium.isEnabled = !isLive
            tvQualityHigh.isEnabled = !isLive
            tvFps30.isEnabled = !isLive
            tvFps50.isEnabled = !isLive
            tvFps60.isEnabled = !isLive
            if (isLive) {
                tvScreenShareStart.text = "STOP"
                ivBackLauncher.isEnabled = true
            } else {
                tvScreenShareStart.text = "START"
                ivBackLauncher.isEnabled = false
            }

        }
    }

    /**
     * Asks for confirmation only while a ScreenLive is pushing. With no ScreenLive, or one that is
     * not pushing, the activity finishes at once. Confirming stops the stream before finishing,
     * and cancelling leaves everything running.
     */
    private fun pushingQuitConfirm() {
        mViewModel.mScreenLive?.let {
            if (it.isPushing()) {
                val confirmTips = resources.getString(R.string.are_you_sure_quit)
                val cancel = resources.getString(R.string.cancel_en)
                val confirm = resources.getString(R.string.confirm_en)
                val dialog = ConfirmDialog(confirmTips, cancel, confirm)
                dialog.setRightViewListener {
                    stopLive()
                    finish()
                }
                dialog.show(supportFragmentManager, "ConfirmDialog")
            } else {
                finish()
            }
        } ?: finish()
    }

    /**
     * Only the WebSocket link is undone here. The stream and the service are not stopped when the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        WebSocketManager.removeMessageCallBack(this)
        WebSocketManager.disconnectWebSocket()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch runs on the IO dispatcher after a 200 ms delay, not directly inside
        // onActivityResult; the view is only touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(200)
            // If the extra is missing, the content becomes the empty string. A parse that throws
            // is swallowed and leaves qrCodeData null, which leads to the toast below.
            if (requestCode == ZXING_SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                var qrCodeData: QRCodeData? = null
                val contents: String = data?.getStringExtra(CaptureActivity.KEY_DATA) ?: ""
                try {
                    qrCodeData = GsonUtil.fromJson<QRCodeData>(contents, QRCodeData::class.java)
                } catch (e: Exception) {
                }
                if (qrCodeData == null) {
                    ToastUtil.show("This QR code cannot be recognized")
                    // setUrl posts to the main thread, which this IO coroutine needs.
                    setUrl("")
                    return@launch
                }
                val roomImei = "${qrCodeData.mRoomId}_${getDeviceIMEI()}"
                // Saved in App.localUserInfo, so initData and the local-push notices in startLive
                // and stopLive build the same URL later.
                App.localUserInfo.updateLocalIp(qrCodeData.mIP, roomImei, qrCodeData.mRoomId)
                // This writes to the editable etDeviceIp, not to the tvDeviceIp label used by
                // initData and setUrl.
                withContext(Dispatchers.Main) { mBinding.etDeviceIp.setText("rtmp://${qrCodeData.mIP}/live/$roomImei") }
                mViewModel.mlocalUrl = "rtmp://${qrCodeData.mIP}/live/$roomImei"
                // Scanning is only allowed in local mode, so resetting the push URL to the local
                // one matches the current target.
                mViewModel.mPushUrl = mViewModel.mlocalUrl
            } else if (requestCode == RequestCodeType.MEDIA_PROJECTION && resultCode == Activity.RESULT_OK) {
                // If mScreenLiveIntent is null, consent is dropped with nothing started. That
                // happens when the service was already running and no GET_SCREEN_LIVE_INSTANCE
                // message has arrived. The consent Intent is passed under "data", and resultCode
                // goes in the third argument, the slot where initView passes
                // GET_SCREEN_LIVE_INSTANCE.
                mViewModel.mScreenLiveIntent?.let {
                    it.putExtra("data", data)
                    ScreenLiveService.start(this@ScreenShareActivity, it, resultCode)
                }
            } else if (requestCode == RequestCodeType.OVERLAY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this@ScreenShareActivity)) {
                    ToastUtil.show("Please turn on the floating window permission or you cannot use the screen recording function ~")
                }
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Handled on key up with no repeat, so a held back key triggers this once. Returning true
        // keeps the default back handling from finishing the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {
            pushingQuitConfirm()
            return true
        }
        return super.onKeyUp(keyCode, event)

    }

    override fun onMessage(message: String) {

    }

    /**
     * Payloads are cast with as?, so a payload of the wrong type becomes null. For
     * SCREEN_ORIENTATION_CHANGE, reEncoding receives true only when mData equals
     * ORIENTATION_PORTRAIT.
     */
    override fun handleMessage(message: BaseMessageEvent<*>) {
        when (message.mType) {
            MessageEventType.SCREEN_LIVE -> {
                LogUtil.i("http", "startlive")
                startLive(message.mData as? MediaProjection)
            }
            MessageEventType.GET_SCREEN_LIVE_INSTANCE -> {
                // Both the instance and its intent are kept, so stopLive can stop the stream and
                // the service later.
                mViewModel.mScreenLive = message.mData as? ScreenLive
                mViewModel.mScreenLiveIntent = mViewModel.mScreenLive?.getIntent()
            }
            MessageEventType.SCREEN_ORIENTATION_CHANGE -> {
                // Passes true only for portrait.
                mViewModel.mScreenLive?.reEncoding(message.mData == Configuration.ORIENTATION_PORTRAIT)
            }
        }
    }

    /**
     * Posts to the main thread through ExecutorUtil.mainThread, so it can be called from the IO
     * coroutine in onActivityResult.
     */
    fun setUrl(url: String) {
        ExecutorUtil.mainThread {
            mBinding.tvDeviceIp.text = url
        }
    }

    private fun startLive(mediaProjection: MediaProjection?) {
        // These defaults are used only when no MediaProjection arrives.
        var width = 1280
        var height = 720
        var fps = 15
        if (mediaProjection != null) {
            // Devices that DeviceUtil reports as landscape-only get a wide frame, and all others
            // get a tall one. Example: 1080P on a device that is not landscape-only gives
            // 1080x1920. A format string other than 720P or 1080P falls back to 720x1280.
            if (mViewModel.mFormat == "720P") {
                if (DeviceUtil.isOnlyAcceptLandscape(getDeviceModel())) {
                    width = 1280
                    height = 720
                } else {
                    width = 720
                    height = 1280
                }
            } else if (mViewModel.mFormat == "1080P") {
                if (DeviceUtil.isOnlyAcceptLandscape(getDeviceModel())) {
                    width = 1920
                    height = 1080
                } else {
                    width = 1080
                    height = 1920
                }
            } else {
                width = 720
                height = 1280
            }
            fps = when (mViewModel.mFps) {
                "30" -> {
                    30
                }

                "50" -> {
                    50
                }

                "60" -> {
                    60
                }

                else -> {
                    15
                }
            }
        }
        // The lookup is in Kbps, as the tip text shows, so multiplying by 1000 gives bits per
        // second. Example: 4000 becomes 4,000,000.
        val bitRate = bitRateRecommendedValue() * 1000

        // The float view is opened and given the current ScreenLive before starting. Any previous
        // session in the manager is stopped first. The loading dialog is dismissed at the end of
        // the callback, whether the start succeeds or fails.
        mFloatWindowManager.openFloatView()
        mFloatWindowManager.setScreenLive(mViewModel.mScreenLive)
        mViewModel.showLoadingDialog(supportFragmentManager)
        mFloatWindowManager.stopLive()
        mFloatWindowManager.startLive(
            mViewModel.mScreenPushUrl,
            width,
            height,
            fps,
            bitRate,
            mediaProjection!!
        ) { isSuccess: Boolean, errorCode: Int ->
            if (isSuccess) {
                changeUI(true)
                // Only local mode ("0") sends the "1" start notice and joins the local stream room
                // over WebSocket with the user's token and room id. A failed notice only shows a
                // toast and does not stop the stream.
                if (mViewModel.mPushModel.toInt()==0){
                    val roomImei = App.localUserInfo.mRoomImei.toString()
                    val push = RLocalPush(
                        roomImei, "rtmp://${App.localUserInfo.mLocalIp}/live/${App.localUserInfo.mRoomImei}", "1"
                    )
                    mViewModel.noticeLocalPush(push,{
                        ToastUtil.show("local push fail")
                    },{
                        //notice local push
                    })
                    WebSocketManager.localStreamRoom(App.localUserInfo.mToken,App.localUserInfo.mRoomImei)
                }
            } else {
                when (errorCode) {
                    -10001 -> {
                        Toast.makeText(
                            this, "Failed to create RTMP",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    /**
                     * 设置推流地址失败时回调
                     */
                    -1002 -> {
                        Toast.makeText(this, "Failed to set the URL address", Toast.LENGTH_SHORT)
                            .show()
                    }
                    /**
                     * 网络异常
                     */
                    -1003 -> {
                        Toast.makeText(this, "No network", Toast.LENGTH_SHORT).show()
                    }
                    /**
                     * 地址不正确
                     */
                    -1004 -> {
                        Toast.makeText(
                            this, "The push address is incorrect. Please check",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }
                // Any failure code, including one not listed above, tears down the service and the
                // float view and resets the UI through stopLive.
                stopLive()
            }
            mViewModel.dismissLoadingDialog()
        }
    }

    /**
     * Returns true only on Android M or later with overlay permission already granted. Otherwise
     * it opens the overlay settings screen (request OVERLAY), unless no activity can handle it, and
     * returns false.
     */
    private fun checkOverlayPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )

                // Verify that the intent will resolve to an activity
                val infoList = packageManager.queryIntentActivities( intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                // With no settings activity to handle the intent, this returns false without any
                // message.
                if (infoList.isEmpty()) {
                    return false
                }
                // The check falls through to return false after launching settings. The user's
                // answer comes back in onActivityResult under OVERLAY.
                startActivityForResult(intent, RequestCodeType.OVERLAY)
            } else {
                return true
            }
        }
        return false
    }

    private fun stopLive() {
        mViewModel.mScreenLive?.let {
            // The "0" stop notice and leaving the local room happen only while still pushing in
            // local mode ("0"), as at start. That is why this runs before stopStreaming().
            if (it.isPushing()&&mViewModel.mPushModel.toInt()==0){
                val roomImei = App.localUserInfo.mRoomImei.toString()
                val push = RLocalPush(
                    roomImei, "rtmp://${App.localUserInfo.mLocalIp}/live/${App.localUserInfo.mRoomImei}", "0"
                )
                mViewModel.noticeLocalPush(push,{
                    ToastUtil.show("stop local push fail")
                },{
                    //notice local push
                })
                WebSocketManager.leaveLocalRoom()
            }
            // stopStreaming is called whether or not the stream is pushing.
            it.stopStreaming()
        }
        // The ScreenLive reference is dropped even when it was null, and the service is stopped
        // through the saved intent. A later start needs a fresh GET_SCREEN_LIVE_INSTANCE message.
        mViewModel.mScreenLive = null
        mViewModel.mScreenLiveIntent?.run {
            stopService(this)
        }
        // Closes the float view opened in startLive and unlocks the settings.
        mFloatWindowManager.closeFloatView()
        changeUI(false)
    }


    private fun bitRateRecommendedValue(): Int {
        // Fps is not an input, so clicking an fps option redraws the same tip text.
        return getBitRateRecommendedValue(mViewModel.mFormat, mViewModel.mQuality)
    }

     private fun updateEncodeQualityValue() {
         val bitRate = bitRateRecommendedValue()
        // Bandwidth is the Kbps value divided by 1024, formatted by saveNumberTwoDecimalPlaces.
        // Example: 3000 gives 2.9296875 before formatting.
        val bandwidth = saveNumberTwoDecimalPlaces((bitRate / 1024f).toString())
        mBinding.tvEncodeQualityTip.text = "Bitrate:${bitRate}Kbps,Bandwidth:${bandwidth}Mb/s"
    }


    /**
     * Acts only on an existing ScreenLive, with the integer gain passed as a float.
     */
    fun updateVolumeGainValue(volume: Int) {
        mViewModel.mScreenLive?.setGainVolume(volume.toFloat())
    }

}
