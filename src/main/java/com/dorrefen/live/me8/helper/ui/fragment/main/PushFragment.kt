/*
 * Displays five push-mode tabs (screen share, camera, external camera, stream URL, media upload)
 * and keeps exactly one of them highlighted. initView sets the starting highlight, the title font
 * and a smaller title size on small screens, and initListener hands this fragment to the layout as
 * its click listener. Each tab click in onClick moves the highlight to the clicked tab and, for
 * screen share, camera and stream URL, starts the matching activity. The highlight is shown both
 * by isSelected and by text color, so the two must always be changed together.
 */
package com.dorrefen.live.me8.helper.ui.fragment.main

import android.content.Context
import android.graphics.Typeface
import android.view.View

import androidx.core.content.ContextCompat

import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingFragment
import com.dorrefen.live.me8.helper.databinding.FragmentPushBinding
import com.dorrefen.live.me8.helper.ui.activity.CameraActivity
import com.dorrefen.live.me8.helper.ui.activity.ScreenShareActivity
import com.dorrefen.live.me8.helper.ui.activity.StreamUrlActivity
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.LogUtil
import com.dorrefen.live.me8.helper.utils.getScreenSize

/**
 * The five tab TextViews are mBinding.tvScreenShare, tvCamera, tvExternalCamera, tvStreamUrl and
 * tvMediaUpload, and every selection change writes all five of them.
 */
class PushFragment : BaseBindingFragment<FragmentPushBinding>() {

    /**
     * By data binding naming, layout fragment_push produces FragmentPushBinding, so this id must
     * stay in step with the type argument.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_push
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        // Sets the status bar to color_22242A through ImmersiveModeUtil on the host activity, so
        // requireActivity throws if the fragment is detached.
        ImmersiveModeUtil.setStatusBarBgColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.color_22242A))

        // Starting state is screen share selected and all others not, which is the same state the
        // tv_screen_share branch of onClick writes; change both together.
        mBinding.tvScreenShare.isSelected = true
        mBinding.tvScreenShare.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))

        mBinding.tvCamera.isSelected = false
        mBinding.tvCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
        mBinding.tvExternalCamera.isSelected = false
        mBinding.tvExternalCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
        mBinding.tvStreamUrl.isSelected = false
        mBinding.tvStreamUrl.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
        mBinding.tvMediaUpload.isSelected = false
        mBinding.tvMediaUpload.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))


        // The font is read from the app's assets each time initView runs, and createFromAsset
        // throws if the asset is missing.
        val typeface: Typeface = Typeface.createFromAsset(context?.assets, "HarmonyOS_Sans_SC_Black.ttf")
        mBinding.tvPushTitle.typeface = typeface

        // getScreenSize is called three times here; the log message and the size check each read
        // the array separately.
        LogUtil.i("http", "屏幕尺寸0 = " + getScreenSize()[0] + " 屏幕尺寸1 = " + getScreenSize()[1])

        // Only the first value from getScreenSize is checked: 1080 or less sets the title to 30f
        // (e.g. 720 or 1080), while 1440 keeps the size from the layout.
        if (getScreenSize()[0] <= 1080) {
            mBinding.tvPushTitle.textSize = 30f
        }

    }

    override fun initListener() {
        super.initListener()

        // The layout's listener variable receives this fragment, so its click bindings end up in
        // onClick below and the view ids they use must match the R.id cases there.
        mBinding.setListener(this)
    }

    /**
     * Every branch sets the clicked tab to selected with color_white and the other four to not
     * selected with color_7B849C, so adding a tab means editing every branch plus initView.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view or an id not listed here falls through with no change to the highlight.
        when (v?.id) {
            R.id.tv_screen_share -> {
                mBinding.tvScreenShare.isSelected = true
                mBinding.tvScreenShare.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                mBinding.tvCamera.isSelected = false
                mBinding.tvCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvExternalCamera.isSelected = false
                mBinding.tvExternalCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvStreamUrl.isSelected = false
                mBinding.tvStreamUrl.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvMediaUpload.isSelected = false
                mBinding.tvMediaUpload.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))

                // The highlight is updated before the activity starts, so screen share is still
                // shown as selected when the user comes back to this fragment.
                ScreenShareActivity.start(requireContext())
            }

            R.id.tv_camera -> {
                mBinding.tvScreenShare.isSelected = false
                mBinding.tvScreenShare.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvCamera.isSelected = true
                mBinding.tvCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                mBinding.tvExternalCamera.isSelected = false
                mBinding.tvExternalCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvStreamUrl.isSelected = false
                mBinding.tvStreamUrl.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvMediaUpload.isSelected = false
                mBinding.tvMediaUpload.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))

                CameraActivity.start(requireContext())
            }

            R.id.tv_external_camera -> {
                mBinding.tvScreenShare.isSelected = false
                mBinding.tvScreenShare.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvCamera.isSelected = false
                mBinding.tvCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvExternalCamera.isSelected = true
                mBinding.tvExternalCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                mBinding.tvStreamUrl.isSelected = false
                mBinding.tvStreamUrl.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvMediaUpload.isSelected = false
                mBinding.tvMediaUpload.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))

            }

            R.id.tv_stream_url -> {
                mBinding.tvScreenShare.isSelected = false
                mBinding.tvScreenShare.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvCamera.isSelected = false
                mBinding.tvCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvExternalCamera.isSelected = false
                mBinding.tvExternalCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvStreamUrl.isSelected = true
                mBinding.tvStreamUrl.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                mBinding.tvMediaUpload.isSelected = false
                mBinding.tvMediaUpload.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))

                StreamUrlActivity.start(requireContext())
            }

            R.id.tv_media_upload -> {
                mBinding.tvScreenShare.isSelected = false
                mBinding.tvScreenShare.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvCamera.isSelected = false
                mBinding.tvCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvExternalCamera.isSelected = false
                mBinding.tvExternalCamera.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvStreamUrl.isSelected = false
                mBinding.tvStreamUrl.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7B849C))
                mBinding.tvMediaUpload.isSelected = true
                mBinding.tvMediaUpload.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))

            }
        }
    }

}
