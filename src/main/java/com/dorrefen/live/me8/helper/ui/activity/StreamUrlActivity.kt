/*
 * Shows and edits a device's stream addresses: on creation it asks the view model for the outgoing
 * network stream URL and the push stream URL, then copies any non-empty push and pull values from
 * its live data into the two text fields. After that, one click handler drives the screen. It
 * applies a typed URL as either SRT or RTMP, shows or hides the advanced panel, repeats the
 * push-URL request, and copies either field to the clipboard. The SRT/RTMP choice is stored as the
 * view model's mUrlModel string, so the two tab buttons and the apply button share that state.
 */
package com.dorrefen.live.me8.helper.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingActivity
import com.dorrefen.live.me8.helper.databinding.ActivityStreamUrlBinding
import com.dorrefen.live.me8.helper.model.StreamUrl
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.LogUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.viewmodel.StreamViewModel

class StreamUrlActivity : BaseBindingActivity<ActivityStreamUrlBinding>() {

    companion object {
        /**
         * Starts the screen with a plain intent and no extras, so everything it shows comes from
         * the view model.
         */
        fun start(context: Context) {
            val intent = Intent(context, StreamUrlActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Created on first access and scoped to this activity, so every observer and click below talks
     * to the same instance.
     */
    private val mViewModel: StreamViewModel by lazy {
        ViewModelProvider(this).get(StreamViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        // Both requests fire on every creation, and their results arrive only through the live
        // data observed in initListener.
        mViewModel.requestPushNetStreamOutUrl()
        mViewModel.requestPushStreamUrl()
    }

    override fun initListener() {
        super.initListener()
        // The binding gets this activity as its listener so the layout's views can reach onClick
        // below.
        mBinding.listener = this
        // The network stream data is only logged here and never shown.
        mViewModel.mNetStreamData.observe(this) {
            LogUtil.i("http", "it = $it")
        }
        mViewModel.mPushStreamUrl.observe(this) {
            // TextUtils.isEmpty is true for null and "", so an empty reply leaves whatever the
            // field already holds, including the user's own edits.
            if (!TextUtils.isEmpty(it)) {
                mBinding.etPushStream.setText(it)
            }
        }
        mViewModel.mPullStreamUrl.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                mBinding.etPullStream.setText(it)
            }
        }
    }

    override fun initView() {
        super.initView()
        ImmersiveModeUtil.setStatusBarBgColor(this,
            ContextCompat.getColor(this, R.color.color_22242A))
        // createFromAsset throws if the named asset is missing, and both fonts are loaded again
        // each time the view is set up.
        val typeface = Typeface.createFromAsset(assets, "HarmonyOS_Sans_SC_Black.ttf")
        mBinding.tvAdvancedTitle.typeface = typeface
        mBinding.tvStreamUrlTitle.typeface = typeface

        val mediumTypeface = Typeface.createFromAsset(assets, "HarmonyOS_Sans_SC_Medium.ttf")
        mBinding.tvSrtUrl.typeface = mediumTypeface
        mBinding.tvRtmpUrl.typeface = mediumTypeface
        mBinding.etUrl1.typeface = mediumTypeface
        mBinding.tvUrlTitle2.typeface = mediumTypeface
        mBinding.etUrl2.typeface = mediumTypeface
        mBinding.tvApply.typeface = mediumTypeface
        mBinding.tvAdvanced.typeface = mediumTypeface
        mBinding.tvPullStream.typeface = mediumTypeface
        mBinding.tvPullStreamCopy.typeface = mediumTypeface
        mBinding.tvPushStreamCopy.typeface = mediumTypeface
        mBinding.tvPushStreamTitle.typeface = mediumTypeface
        mBinding.etPullStream.typeface = mediumTypeface
        mBinding.etPushStream.typeface = mediumTypeface
        mBinding.tvGenerate.typeface = mediumTypeface
        mBinding.tvCancel.typeface = mediumTypeface
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_stream_url_back ->{
                finish()
            }
            R.id.tv_apply ->{
                // Only a zero-length field is rejected, so a URL of spaces still passes.
                if(mBinding.etUrl1.text.isEmpty()){
                    ToastUtil.show("Url is empty")
                    return
                }
                val m8PushNetStreamOutUrl = StreamUrl()
                // The mode is a string: "0" selects SRT, and any other number selects RTMP.
                if(mViewModel.mUrlModel.toInt() == 0){
                    m8PushNetStreamOutUrl.mSrt = mBinding.etUrl1.text.toString()
                }else{
                    m8PushNetStreamOutUrl.mRtmp = mBinding.etUrl1.text.toString()
                }
                mViewModel.setM8PushNetStreamOutUrl(m8PushNetStreamOutUrl)
            }
            R.id.tv_advanced ->{
                // INVISIBLE rather than GONE keeps each view's space, so the layout does not shift
                // when the panel and button swap.
                mBinding.clAdvanceed.visibility = View.VISIBLE
                mBinding.tvAdvanced.visibility = View.INVISIBLE
            }
            R.id.tv_cancel ->{
                mBinding.clAdvanceed.visibility = View.INVISIBLE
                mBinding.tvAdvanced.visibility = View.VISIBLE
            }
            R.id.tv_generate ->{
                mViewModel.requestPushStreamUrl()
            }
            R.id.tv_pull_stream_copy ->{
                // Copies the field's current text, including anything the user typed over the
                // fetched URL.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("Label", mBinding.etPullStream.text)
                clipboard.setPrimaryClip(clip)

                ToastUtil.show("Copy to clipboard")
            }
            R.id.tv_push_stream_copy ->{
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("Label", mBinding.etPushStream.text)
                clipboard.setPrimaryClip(clip)

                ToastUtil.show("Copy to clipboard")
            }
            R.id.tv_srt_url ->{
                // Sets the mode first and then highlights the chosen tab, so the colours show
                // which field apply will fill.
                mViewModel.mUrlModel = "0"
                mBinding.tvSrtUrl.setTextColor(ContextCompat.getColor(this, R.color.color_1f5eff))
                mBinding.tvRtmpUrl.setTextColor(ContextCompat.getColor(this, R.color.color_B0B8CC))
            }
            R.id.tv_rtmp_url ->{
                mViewModel.mUrlModel = "1"
                mBinding.tvSrtUrl.setTextColor(ContextCompat.getColor(this, R.color.color_B0B8CC))
                mBinding.tvRtmpUrl.setTextColor(ContextCompat.getColor(this, R.color.color_1f5eff))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_stream_url
    }
}
