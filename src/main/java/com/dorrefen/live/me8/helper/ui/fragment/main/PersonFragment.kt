/*
 * Profile screen that shows the locally stored user's avatar, nickname and name, a memory progress
 * view, and actions for checking for an app update and logging out. It shares MainViewModel with
 * its hosting activity. Each onResume starts a version check and reloads the user info. The
 * mAppInfo observer then either opens an AppUpdateDialog or, for checks not marked automatic,
 * toasts that the app is current. Logout goes through a ConfirmDialog and reaches the view model
 * only when that dialog's right-hand button is pressed.
 */
package com.dorrefen.live.me8.helper.ui.fragment.main

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.target.Target
import coil.transform.CircleCropTransformation
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingFragment
import com.dorrefen.live.me8.helper.databinding.FragmentPersonBinding
import com.dorrefen.live.me8.helper.ui.dialog.AppUpdateDialog
import com.dorrefen.live.me8.helper.ui.dialog.ConfirmDialog
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.addClickStretchEffect
import com.dorrefen.live.me8.helper.utils.isNeedUpdateApp
import com.dorrefen.live.me8.helper.viewmodel.MainViewModel

class PersonFragment : BaseBindingFragment<FragmentPersonBinding>() {
    override fun getLayoutId() = R.layout.fragment_person

    private val mViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun initData() {
        super.initData()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_top_up_data -> {
                // Called without the flag that onResume passes. The observer shows its "latest
                // version" toast only when the returned info has mIsAutoCheck false.
                mViewModel.checkLatestVersionApp()
            }

            R.id.tv_log_out -> {
                val confirmDialog = ConfirmDialog(
                    resources.getString(R.string.are_you_sure_logout),
                    resources.getString(R.string.cancel),
                    resources.getString(R.string.confirm)
                )
                // Only the right-hand button, labeled with the confirm string, calls logout.
                confirmDialog.setRightViewListener {
                    mViewModel.logout()
                }
                // The dialog is shown on childFragmentManager, so it belongs to this fragment's
                // lifecycle.
                confirmDialog.show(childFragmentManager, "ConfirmDialog")
            }
        }
    }

    override fun initListener() {
        super.initListener()
        mBinding.listener = this
        // An update dialog needs three things: isNeedUpdateApp is true for the reported version,
        // mIsTipUpdate is set, and no dialog with this tag is already present.
        mViewModel.mAppInfo.observe(this) {
            if (isNeedUpdateApp(it.mVersion)) {
                if (mViewModel.mIsTipUpdate){
                    // The tag lookup stops a second dialog from stacking when mAppInfo emits
                    // again, for example from the check made on each resume.
                    if (childFragmentManager.findFragmentByTag("AppUpdateDialog") == null) {
                        val appUpdateDialog = AppUpdateDialog(
                            it.mVersion, it.mPath, it.mRemarks
                        )
                        appUpdateDialog.show(childFragmentManager, "AppUpdateDialog")
                    }
                }
            } else {
                // Automatic checks stay silent, so resuming the screen does not toast every time.
                if (!it.mIsAutoCheck)
                    ToastUtil.show("It is currently the latest version")
            }

        }
    }

    override fun initView() {
        super.initView()
        ImmersiveModeUtil.setStatusBarBgColor(
            requireActivity(),
            ContextCompat.getColor(requireContext(), R.color.color_22242A)
        )
        mBinding.tvTopUpData.addClickStretchEffect()
        mBinding.tvPersonEnglish.addClickStretchEffect()
        mBinding.tvPersonDetail.addClickStretchEffect()
        mBinding.tvLogOut.addClickStretchEffect()
        // This is the initial progress value; updateMineInfo overwrites it with 31 on every
        // resume.
        mBinding.puvMemory.mProgress = 30

        mBinding.puvMemory.mBorderColor = (
            ContextCompat.getColor(
                requireContext(),
                R.color.color_transparent
            )
        )
        mBinding.puvMemory.mProgressColor = (
            ContextCompat.getColor(
                requireContext(),
                R.color.color_7B849C
            )
        )
        mBinding.puvMemory.mNormalBgColor = (
            ContextCompat.getColor(
                requireContext(),
                R.color.color_323741
            )
        )
        mBinding.puvMemory.mRadius = 15f

        // The black weight goes on the nickname and percentage, the medium weight on the remaining
        // texts.
        var typeface = Typeface.createFromAsset(context?.assets, "HarmonyOS_Sans_SC_Black.ttf")
        mBinding.tvNickName.typeface = typeface
        mBinding.tvMemoryPercent.typeface = typeface
        typeface = Typeface.createFromAsset(context?.assets, "HarmonyOS_Sans_SC_Medium.ttf")
        mBinding.tvEmail.typeface = typeface
        mBinding.tvUsedMemory.typeface = typeface
        mBinding.tvTopUpData.typeface = typeface
        mBinding.tvPersonDetail.typeface = typeface
        mBinding.tvPersonEnglish.typeface = typeface
        mBinding.tvLogOut.typeface = typeface

    }

    /**
     * Runs each time the screen returns to the foreground. It passes true to the version check and
     * refreshes the displayed user data.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.checkLatestVersionApp(true)
        updateMineInfo()
    }

    /**
     * 更新自己的个人信息
     */
    private fun updateMineInfo() {
        // App.localUserInfo is read on every call, so changes made elsewhere appear on the next
        // resume.
        val localUserInfo = App.localUserInfo
        // The memory and network caches are enabled but the disk cache is not, so the avatar is
        // not kept on disk between loads. The image is circle-cropped and crossfaded in.
        val imageRequest = ImageRequest.Builder(App.mInstance)
            .data(localUserInfo.mHeaderImgUrl)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.DISABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .crossfade(true)
            .transformations(CircleCropTransformation())
            .target(object : Target {
                // Errors and the start of loading are ignored, so the head view keeps whatever
                // image it already had.
                override fun onError(error: Drawable?) {
                }

                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    mBinding.ivHead.setImageDrawable(result)
                }

            }).build()
        // The load is enqueued and runs asynchronously; the text fields below are set right away
        // without waiting for it.
        Coil.imageLoader(imageRequest.context).enqueue(imageRequest)
        mBinding.tvNickName.text = localUserInfo.mNickName
        // The nickname view shows mNickName, while the email view shows mUserName converted with
        // toString.
        mBinding.tvEmail.text = localUserInfo.mUserName.toString()
        mBinding.puvMemory.mProgress = 31
    }


}
