/*
 * Lets the user pick a stream format, quality and frame rate, and choose which RTMP address a push
 * session will use before starting it. Saved choices are read from App.localUserInfo when the
 * screen opens and copied into CameraViewModel fields and the selected state of the option views;
 * each tap updates all three. There are three address sources: a local address built from a
 * scanned QR code, a public address delivered through the view model's mPushStreamUrl, and the
 * view model's mKeyIPUrl. The flags mPublicFlag and mUrlIp decide which one mPushUrl holds, and at
 * most one of them is true at a time. Start passes mPushModel and mPushUrl to
 * PortraitLocalPushActivity2.
 */
package com.dorrefen.live.me8.helper.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingActivity
import com.dorrefen.live.me8.helper.databinding.ActivityCameraBinding
import com.dorrefen.live.me8.helper.model.QRCodeData
import com.dorrefen.live.me8.helper.ui.dialog.LocalNetworkConfigurationDialog
import com.dorrefen.live.me8.helper.ui.dialog.NetworkConfigurationDialog
import com.dorrefen.live.me8.helper.utils.ExecutorUtil
import com.dorrefen.live.me8.helper.utils.GsonUtil
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.LogUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.ZXING_SCAN_REQUEST_CODE
import com.dorrefen.live.me8.helper.utils.getDeviceIMEI
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.viewmodel.CameraViewModel
import com.skateboard.zxinglib.CaptureActivity

/**
 * Implements View.OnClickListener so the data-bound layout can send every tap to the single
 * onClick dispatcher below.
 */
class CameraActivity : BaseBindingActivity<ActivityCameraBinding>(), View.OnClickListener {

    companion object {
        /**
         * Launches with no extras, because all starting state comes from App.localUserInfo and the
         * view model.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, CameraActivity::class.java)
            )
        }
    }

    /**
     * Created on first access. ViewModelProvider(this) scopes it to this activity, so flags and
     * URLs set here survive a configuration change.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(CameraViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    /**
     * Asks for a public push URL as soon as the screen loads. The answer is handled by the
     * mPushStreamUrl observer in initListener, not here.
     */
    override fun initData() {
        super.initData()

        mViewModel.requestPushStreamUrl()
    }

    override fun initListener() {
        super.initListener()

        // Hands this activity to the binding so that click attributes in the layout reach onClick.
        mBinding.listener = this

        // A long press on the public icon opens the network configuration dialog instead of
        // toggling. Returning true consumes the long press.
        mBinding.ivIconAutoPublic.setOnLongClickListener {
            val dialog = NetworkConfigurationDialog()
            dialog.show(supportFragmentManager, dialog::class.simpleName)
            return@setOnLongClickListener true
        }

        // The same pattern for the IP icon, opening the local network configuration dialog.
        mBinding.ivIconAutoIp.setOnLongClickListener {
            val dialog = LocalNetworkConfigurationDialog()
            dialog.show(supportFragmentManager, dialog::class.simpleName)
            return@setOnLongClickListener true
        }

        // Empty values are ignored, so a blank response does not wipe a public URL received
        // earlier. Only mPublicUrl is stored here. The new value reaches mPushUrl only the next
        // time the public option is switched on in onClick.
        mViewModel.mPushStreamUrl.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                mViewModel.mPublicUrl = it
            }
        }
    }

    override fun initView() {
        super.initView()

        ImmersiveModeUtil.setStatusBarBgColor(
            this,
            ContextCompat.getColor(this, R.color.color_22242A)
        )

        // Logs the saved stream settings that initCameraView is about to apply.
        LogUtil.i("http", "format1 = " + App.localUserInfo.mFormat)
        LogUtil.i("http", "quality1 = " + App.localUserInfo.mQuality)
        LogUtil.i("http", "fps1 = " + App.localUserInfo.mFps)

        // Restores the selected format, quality and fps before the address is shown.
        initCameraView()
        if (!TextUtils.isEmpty(App.localUserInfo.mLocalIp) && !TextUtils.isEmpty(App.localUserInfo.mRoomImei)) {
            mBinding.tvDeviceIp.text = "rtmp://" + App.localUserInfo.mLocalIp + "/live/" + App.localUserInfo.mRoomImei
            mViewModel.mlocalUrl = "rtmp://" + App.localUserInfo.mLocalIp + "/live/" + App.localUserInfo.mRoomImei
            // The local address is the default push target, the same one the public and IP toggles
            // fall back to when switched off.
            mViewModel.mPushUrl = mViewModel.mlocalUrl
        }

        // When the first screen dimension is 1080 or less, the medium-quality label is shrunk to
        // 11sp so it fits beside the other quality options.
        val size = getScreenSize()
        if (size[0] <= 1080) {
            mBinding.tvQualityMedium.textSize = 11f
        }
    }

    /**
     * Applies the three saved settings independently. Each group selects one view, greys its
     * siblings and copies the value into the view model. Comparisons are exact and case-sensitive,
     * so a stored value such as "720p" or an empty string matches no branch. That group then stays
     * unselected and its view-model field is left unchanged.
     */
    fun initCameraView() {
        var format = App.localUserInfo.mFormat
        var quality = App.localUserInfo.mQuality
        var fps = App.localUserInfo.mFps

        // Format group: "720P" and "1080P" are the only recognised values.
        if (format == "720P") {
            mBinding.tvFormat720p.isSelected = true
            mBinding.tvFormat720p.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvFormat1080p.isSelected = false
            mBinding.tvFormat1080p.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mViewModel.mFormat = "720P"
        }
        if (format == "1080P") {
            mBinding.tvFormat720p.isSelected = false
            mBinding.tvFormat720p.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFormat1080p.isSelected = true
            mBinding.tvFormat1080p.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mViewModel.mFormat = "1080P"
        }
        // Quality group: "Low", "Medium" and "High" are the only recognised values. Each branch
        // sets all three views, so the result does not depend on their previous state.
        if (quality == "Low") {
            mBinding.tvQualityLow.isSelected = true
            mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvQualityMedium.isSelected = false
            mBinding.tvQualityMedium.setTextColor(
                ContextCompat.getColor(
                    this, R.color.color_717886
                )
            )
            mBinding.tvQualityHigh.isSelected = false
            mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mViewModel.mQuality = "Low"
        }
        if (quality == "Medium") {
            mBinding.tvQualityLow.isSelected = false
            mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvQualityMedium.isSelected = true
            mBinding.tvQualityMedium.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_white
                )
            )
            mBinding.tvQualityHigh.isSelected = false
            mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mViewModel.mQuality = "Medium"
        }
        if (quality == "High") {
            mBinding.tvQualityLow.isSelected = false
            mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvQualityMedium.isSelected = false
            mBinding.tvQualityMedium.setTextColor(
                ContextCompat.getColor(
                    this, R.color.color_717886
                )
            )
            mBinding.tvQualityHigh.isSelected = true
            mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mViewModel.mQuality = "High"
        }
        // Frame-rate group: "30", "50" and "60" are the only recognised strings.
        if (fps == "30") {
            mBinding.tvFps30.isSelected = true
            mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvFps50.isSelected = false
            mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps60.isSelected = false
            mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mViewModel.mFps = "30"
        }
        if (fps == "50") {
            mBinding.tvFps30.isSelected = false
            mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps50.isSelected = true
            mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mBinding.tvFps60.isSelected = false
            mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mViewModel.mFps = "50"
        }
        if (fps == "60") {
            mBinding.tvFps30.isSelected = false
            mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps50.isSelected = false
            mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
            mBinding.tvFps60.isSelected = true
            mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            mViewModel.mFps = "60"
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // A null view or an unlisted id falls through to the empty else branch.
        when (v?.id) {
            R.id.iv_camera_back -> {
                finish()
            }
            R.id.tv_camera_start -> {
                // With no push URL, the message names the mode currently active. Public mode is
                // checked first, then IP mode; otherwise the local address is missing, meaning no
                // QR code has been scanned yet.
                if (mViewModel.mPushUrl.isEmpty()) {
                    if (mViewModel.mPublicFlag) {
                        ToastUtil.show("public url is empty")
                        return
                    }
                    if (mViewModel.mUrlIp) {
                        ToastUtil.show("ip is empty")
                        return
                    }
                    ToastUtil.show("local url is empty")
                    return
                } else {
                    LogUtil.i("http", "mViewModel.mPushUrl=" + mViewModel.mPushUrl)
                    // mPushModel is "1" for the public or IP address and "0" for the local one, as
                    // set by the two toggles below.
                    PortraitLocalPushActivity2.start(this, mViewModel.mPushModel, mViewModel.mPushUrl)
                }
            }
            R.id.iv_icon_scan -> {
                // A scan only replaces the local address, so it is refused while the IP or public
                // mode is active. This also keeps onActivityResult from changing mPushUrl behind
                // an active mode.
                if (mViewModel.mUrlIp) {
                    ToastUtil.show("please no select ip")
                    return
                }
                if (mViewModel.mPublicFlag) {
                    ToastUtil.show("please no select public url")
                    return
                }
                // The result comes back through onActivityResult, matched by
                // ZXING_SCAN_REQUEST_CODE.
                startActivityForResult(Intent(this, CaptureActivity::class.java), ZXING_SCAN_REQUEST_CODE)
            }
            // Toggles public mode. Switching on needs a non-empty mPublicUrl and sets mode "1".
            // Switching off returns to mlocalUrl with mode "0". Either way IP mode is cleared
            // afterwards, so both flags are never true together.
            R.id.tv_device_copy, R.id.iv_icon_auto_public -> {
                if (mViewModel.mPublicFlag) {
                    mBinding.tvDeviceCopy.isSelected = false
                    mViewModel.mPushModel = "0"
                    mViewModel.mPushUrl = mViewModel.mlocalUrl
                } else {
                    // The early return leaves mPublicFlag and IP mode untouched, so a failed
                    // switch-on changes nothing.
                    if (mViewModel.mPublicUrl.isEmpty()) {
                        ToastUtil.show("please gain public url")
                        return
                    }
                    mBinding.tvDeviceCopy.isSelected = true
                    mViewModel.mPushModel = "1"
                    mViewModel.mPushUrl = mViewModel.mPublicUrl
                }
                // The flip comes after the branch, so the branch tested the old value. For
                // example, false chooses the public URL and then becomes true.
                mViewModel.mPublicFlag = !mViewModel.mPublicFlag
                mBinding.tvUrlIp.isSelected = false
                mViewModel.mUrlIp = false
            }
            // Mirror of the public toggle for the view model's mKeyIPUrl. It uses tvUrlIp as the
            // indicator and clears public mode afterwards.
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
                mViewModel.mPublicFlag = false
            }
            // Format taps also persist through updateFormat, so initCameraView restores the choice
            // next time this screen opens.
            R.id.tv_format_720p -> {
                mBinding.tvFormat720p.isSelected = true
                mBinding.tvFormat720p.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_white
                    )
                )
                mBinding.tvFormat1080p.isSelected = false
                mBinding.tvFormat1080p.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mViewModel.mFormat = "720P"
                App.localUserInfo.updateFormat("720P")
            }
            R.id.tv_format_1080p -> {
                mBinding.tvFormat720p.isSelected = false
                mBinding.tvFormat720p.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFormat1080p.isSelected = true
                mBinding.tvFormat1080p.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_white
                    )
                )
                mViewModel.mFormat = "1080P"
                App.localUserInfo.updateFormat("1080P")
            }
            // Quality taps persist through updateQuality in the same way. Each branch resets all
            // three views.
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
                mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mViewModel.mQuality = "Low"
                App.localUserInfo.updateQuality("Low")
            }
            R.id.tv_quality_medium -> {
                mBinding.tvQualityLow.isSelected = false
                mBinding.tvQualityLow.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvQualityMedium.isSelected = true
                mBinding.tvQualityMedium.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_white
                    )
                )
                mBinding.tvQualityHigh.isSelected = false
                mBinding.tvQualityHigh.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mViewModel.mQuality = "Medium"
                App.localUserInfo.updateQuality("Medium")
            }
            R.id.tv_quality_high -> {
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
                mViewModel.mQuality = "High"
                App.localUserInfo.updateQuality("High")
            }
            // Frame-rate taps persist through updateFps. The stored strings must match those
            // tested in initCameraView.
            R.id.tv_fps_30 -> {
                mBinding.tvFps30.isSelected = true
                mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                mBinding.tvFps50.isSelected = false
                mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps60.isSelected = false
                mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mViewModel.mFps = "30"
                App.localUserInfo.updateFps("30")
            }
            R.id.tv_fps_50 -> {
                mBinding.tvFps30.isSelected = false
                mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps50.isSelected = true
                mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                mBinding.tvFps60.isSelected = false
                mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mViewModel.mFps = "50"
                App.localUserInfo.updateFps("50")
            }
            R.id.tv_fps_60 -> {
                mBinding.tvFps30.isSelected = false
                mBinding.tvFps30.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps50.isSelected = false
                mBinding.tvFps50.setTextColor(ContextCompat.getColor(this, R.color.color_717886))
                mBinding.tvFps60.isSelected = true
                mBinding.tvFps60.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                mViewModel.mFps = "60"
                App.localUserInfo.updateFps("60")
            }
            // Requests a fresh public URL. It lands in mPublicUrl through the observer, but
            // mPushUrl is unchanged until public mode is toggled on again.
            R.id.tv_generate -> {
                mViewModel.requestPushStreamUrl()
            }
            else -> {

            }
        }
    }

    /**
     * Processing is posted through ExecutorUtil.mainThread with a delay of 100 rather than run at
     * once. Only a successful result for the scan request code is handled; cancelled scans and
     * other requests do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        ExecutorUtil.mainThread(100) {
            if (requestCode == ZXING_SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                val code = data!!.getStringExtra(CaptureActivity.KEY_DATA)
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("The scanning failed. Please try again~")
                    return@mainThread
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("code is empty")
                    return@mainThread
                }
                LogUtil.i("http", code!!)
                // Any exception while parsing the scanned text as QRCodeData JSON is turned into
                // null, which produces the "cannot be recognized" message instead of a crash.
                val qrCodeData = try {
                    GsonUtil.fromJson(code, QRCodeData::class.java)
                } catch (exception: Exception) {
                    null
                }
                if (qrCodeData == null) {
                    ToastUtil.show("This QR code cannot be recognized")
                } else {
                    // The room part of the path joins the room id and the device IMEI with an
                    // underscore. For example, room 12 and IMEI "abc" give "12_abc".
                    val roomImei =
                        qrCodeData.mRoomId.toString() + "_" + getDeviceIMEI()
                    // Persisting the IP, the combined room IMEI and the room id lets initView
                    // rebuild the same address on the next launch without scanning again.
                    App.localUserInfo.updateLocalIp(
                        qrCodeData.mIP,
                        roomImei,
                        qrCodeData.mRoomId
                    )
                    // Shows the same address that is stored as mlocalUrl, so the label and the
                    // push target agree.
                    mBinding.tvDeviceIp.text =
                        "rtmp://" + qrCodeData.mIP + "/live/" + roomImei
                    mViewModel.mlocalUrl =
                        "rtmp://" + qrCodeData.mIP + "/live/" + roomImei
                    // Makes the new local address the push target at once. Scanning is refused
                    // while public or IP mode is active, so local mode is the one in effect here.
                    mViewModel.mPushUrl = mViewModel.mlocalUrl
                }
            }
        }
    }

}
