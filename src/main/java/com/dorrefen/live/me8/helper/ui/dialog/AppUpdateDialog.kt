/*
 * Offers an app update in a dialog that can't be cancelled, showing the remarks and a tip when
 * notifications are off. On update it dismisses itself and downloads at once on Android versions
 * before O or when the app may already request package installs. Otherwise it calls
 * requestInstallPermission. Results coming back with request code 10, through either
 * onRequestPermissionsResult or onActivityResult, start the download again. The download runs as
 * an OkDownload task into the latest-app directory, and its listener reports progress to
 * UpdateNotifyUtils and installs the APK when the task completes.
 */
package com.dorrefen.live.me8.helper.ui.dialog

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingDialog
import com.dorrefen.live.me8.helper.databinding.DialogAppUpdateBinding
import com.dorrefen.live.me8.helper.utils.addClickStretchEffect
import com.dorrefen.live.me8.helper.utils.deleteFile
import com.dorrefen.live.me8.helper.utils.gotoSet
import com.dorrefen.live.me8.helper.utils.installApk
import com.dorrefen.live.me8.helper.utils.isNotificationEnabled
import com.dorrefen.live.me8.helper.utils.getLatestAppDirectory
import com.dorrefen.live.me8.helper.utils.requestInstallPermission
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.UpdateNotifyUtils
import java.io.File

/**
 * mPath is both the download URL and the task tag, and mVersionName goes into the saved file name.
 */
class AppUpdateDialog(
    private val mVersionName: String,
    private val mPath: String,
    private val mRemarks: String
    ) : BaseBindingDialog<DialogAppUpdateBinding>() {

    override fun initStyle() {
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme2)
    }

    override fun initWindow(animation: Int) {
        // Sizes the window to its content and applies the given entry animation. The double bang
        // requires the dialog and its window to exist already.
        dialog!!.window!!.let { window ->
            val params: WindowManager.LayoutParams = window.attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            //用于设置dialog的来源动画
            params.windowAnimations = animation
            window.attributes = params
        }
        // Back presses and outside taps don't dismiss it, so it closes only through the close or
        // update buttons.
        this.isCancelable = false
    }

    override fun initView() {
        mBinding.tvDesc.text = mRemarks
        mBinding.ivClose.addClickStretchEffect()
        mBinding.tvUpdate.addClickStretchEffect()
    }

    override fun initListener() {
        mBinding.listener = this@AppUpdateDialog
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_app_update
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so returning from settings hides the tip once notifications
        // are allowed.
        if (!isNotificationEnabled()) {
            mBinding.tvTip.visibility = View.VISIBLE
        } else {
            mBinding.tvTip.visibility = View.GONE
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                this.dismiss()
            }
            R.id.tv_update -> {
                this.dismiss()

                // canRequestPackageInstalls exists only from Android O, and before O the download
                // starts without that check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    downloadNewVersionApp()
                } else {
                    val pm = requireContext().packageManager
                    val hasInstallPermission: Boolean = pm.canRequestPackageInstalls()
                    if (hasInstallPermission) {
                        downloadNewVersionApp()
                    } else {
                        requestInstallPermission(requireActivity())
                    }
                }
            }
            R.id.tv_tip -> {
                gotoSet()
            }
        }
    }

    private fun downloadNewVersionApp() {
        // Clears the same directory the task writes to before each download, which together with
        // setPassIfAlreadyCompleted(false) forces a fresh file.
        deleteFile(getLatestAppDirectory(), null)
        // The name carries the version, so "1.2.0" saves as "ME8App_v1.2.0.apk". Progress
        // callbacks come at most once a second over one connection.
        val task = DownloadTask.Builder(mPath, getLatestAppDirectory())
            .setFilename("ME8App_v${mVersionName}.apk")
            .setMinIntervalMillisCallbackProcess(1000)
            .setPassIfAlreadyCompleted(false)
            .setConnectionCount(1)
            .build()
        task.tag = mPath

        // A task with the same URL and target that is already pending or running is not queued
        // twice, but the toast shows either way.
        if (!StatusUtil.isSameTaskPendingOrRunning(task)) {
            task.enqueue(AppDownloadListener())
        }
        ToastUtil.show("The upgrade package is being downloaded in the background, please wait...")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only code 10 with the first result granted downloads. Any other outcome, including a
        // different request code, asks for permission again.
        if (requestCode == 10
            && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            downloadNewVersionApp()
        } else {
            requestInstallPermission(requireActivity())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is ignored, so any return with code 10 starts the download.
        if (requestCode == 10) {
            downloadNewVersionApp()
        }
    }

    /**
     * Each enqueue gets its own listener, and with it its own notification helper and totals.
     */
    class AppDownloadListener : DownloadListener4WithSpeed() {

        private val mUpdateUtils: UpdateNotifyUtils by lazy {
            UpdateNotifyUtils()
        }

        /**
         * Set in infoReady and reused by every later progress call. Before that they stay 0 and
         * "".
         */
        private var mTotalLength = 0L
        private var mReadableTotalLength = ""

        override fun taskStart(task: DownloadTask) {
            // 准备发送通知
            mUpdateUtils.sendNotification()
        }

        override fun connectStart(
            task: DownloadTask,
            blockIndex: Int,
            requestHeaderFields: MutableMap<String, MutableList<String>>
        ) {
        }

        override fun connectEnd(
            task: DownloadTask,
            blockIndex: Int,
            responseCode: Int,
            responseHeaderFields: MutableMap<String, MutableList<String>>
        ) {
        }

        override fun infoReady(
            task: DownloadTask,
            info: BreakpointInfo,
            fromBreakpoint: Boolean,
            model: Listener4SpeedAssistExtend.Listener4SpeedModel
        ) {
            // With si true, units step by 1000, so 1048576 bytes reads "1.0 MB". totalOffset can
            // be above zero when a download resumes from a breakpoint.
            mTotalLength = info.totalLength
            mReadableTotalLength = Util.humanReadableBytes(mTotalLength, true)
            //更新下载进度
            mUpdateUtils.updateUI(info.totalOffset, mReadableTotalLength, mTotalLength, "0KB/s", null)
        }

        override fun progressBlock(
            task: DownloadTask,
            blockIndex: Int,
            currentBlockOffset: Long,
            blockSpeed: SpeedCalculator
        ) {
        }

        override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
            // speed() gives an already formatted rate string, which goes straight to the
            // notification.
            val speed = taskSpeed.speed()
            // 正在下载，更新通知中下载下载进度和网速
            mUpdateUtils.updateUI(currentOffset, mReadableTotalLength, mTotalLength, speed, null)
        }

        override fun blockEnd(
            task: DownloadTask,
            blockIndex: Int,
            info: BlockInfo,
            blockSpeed: SpeedCalculator
        ) {
        }

        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            realCause: Exception?,
            taskSpeed: SpeedCalculator
        ) {
            if (cause == EndCause.COMPLETED) {
                // Clears the URL tag and builds the APK path from the task's directory and file
                // name.
                task.tag = null
                val file = "${task.parentFile}/${task.filename}"
                installApk(file)

                // This is the only update that passes the downloaded file, and it resets the
                // offset to 0.
                mUpdateUtils.updateUI(0L, mReadableTotalLength, mTotalLength, "0KB/s",
                    File("${task.parentFile}/${task.filename}"))
            } else {
                // A failed or cancelled download ends the progress and tells the user why.
                mUpdateUtils.updateFailed(realCause?.message ?: cause.name)
                ToastUtil.show("The upgrade package failed to download, please try again")
            }
        }
    }
}
