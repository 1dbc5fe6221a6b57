/*
 * Drives the password-reset screen: initView styles the title, buttons and inputs with fonts from
 * assets, initListener binds the fragment as the layout's click listener and ties the send-code
 * button to the view model's countdown, and onClick checks input before calling the view model.
 * The LoginViewModel comes from the host activity, so its countdown and requests belong to the
 * same instance the login screen uses. Sending a code needs a non-empty, well-formed email. A
 * reset needs all four fields filled and matching passwords, and it reports success or failure
 * with a toast.
 */
package com.dorrefen.live.me8.helper.ui.fragment.login

import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingFragment
import com.dorrefen.live.me8.helper.databinding.FragmentForgetBinding
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.addClickStretchEffect
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.viewmodel.LoginViewModel

class ForgetFragment : BaseBindingFragment<FragmentForgetBinding>() {

    /**
     * Scoped to the activity, not the fragment, so the countdown state lasts across leaving this
     * screen and coming back while the activity lives.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
    }

    override fun initData() {
        super.initData()
    }


    override fun initView() {
        super.initView()

        mBinding.tvSendCodeForget.addClickStretchEffect()
        mBinding.tvLogInForget.addClickStretchEffect()
        // Both typefaces are read from bundled asset font files on each initView call; the black
        // weight goes to the title and the medium weight to the buttons and all four inputs.
        val typeface = Typeface.createFromAsset(context?.assets,"HarmonyOS_Sans_SC_Black.ttf")
        mBinding.tvLoginTitle.typeface = typeface
        val typefaceText = Typeface.createFromAsset(context?.assets,"HarmonyOS_Sans_SC_Medium.ttf")
        mBinding.tvSendCodeForget.typeface = typefaceText
        mBinding.tvLogInForget.typeface = typefaceText
        mBinding.etEmail.typeface = typefaceText
        mBinding.etCodeForget.typeface = typefaceText
        mBinding.etPassword.typeface = typefaceText
        mBinding.etConfirmPassword.typeface = typefaceText

        // On screens whose first getScreenSize() value is 1080 or less, the title drops to 30 sp;
        // larger screens keep the size set in the layout.
        if (getScreenSize()[0] <= 1080) mBinding.tvLoginTitle.textSize = 30f
    }

    override fun initListener() {
        super.initListener()
        // Setting the layout's listener variable to this fragment routes the layout's clicks into
        // onClick below.
        mBinding.listener = this
        // Each new countdown value flips the send button. While isTimerCompleted is false, the
        // button can't be clicked and shows the current value, such as 42. Once the timer
        // completes, the button becomes clickable again and reads "Send".
        mViewModel.mCountDownTime.observe(this){
            if (mViewModel.isTimerCompleted()){
                mBinding.tvSendCodeForget.isClickable = true
                mBinding.tvSendCodeForget.text = "Send"
            }else{
                mBinding.tvSendCodeForget.isClickable = false
                mBinding.tvSendCodeForget.text = mViewModel.mCountDownTime.value.toString()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_forget

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Each branch checks its fields in order and returns at the first failure, so a click
        // shows at most one error toast.
        when(v?.id){
            R.id.iv_forget_back -> findNavController().navigateUp()
            R.id.tv_send_code_forget -> {
                if (mBinding.etEmail.text.isEmpty()){
                    ToastUtil.show("Email cannot be empty")
                    return
                }
                if (!mViewModel.isEmail(mBinding.etEmail.text.toString())){
                    ToastUtil.show("Email format error")
                    return
                }
                mViewModel.requestMailCheckCode(mBinding.etEmail.text.toString()){
                }
            }
            R.id.tv_log_in_forget -> {
                if (mBinding.etEmail.text.isEmpty()){
                    ToastUtil.show("Email cannot be empty")
                    return
                }
                if (mBinding.etCodeForget.text.isEmpty()){
                    ToastUtil.show("Email cede cannot be empty")
                    return
                }
                if (mBinding.etPassword.text.isEmpty()){
                    ToastUtil.show("Password cannot be empty")
                    return
                }
                if (mBinding.etConfirmPassword.text.isEmpty()){
                    ToastUtil.show("Confirm password cannot be empty")
                    return
                }
                // The comparison is exact and case-sensitive, so "Secret1" and "secret1" count as
                // different and are rejected before any request is sent.
                if (mBinding.etPassword.text.toString().compareTo(mBinding.etConfirmPassword.text.toString()) != 0){
                    ToastUtil.show("The password is different for the two times")
                    return
                }
                // The first lambda runs on success and the second on failure; neither one
                // navigates, so the user stays on this screen either way.
                mViewModel.requestResetPwd(mBinding.etEmail.text.toString(),mBinding.etCodeForget.text.toString(), mBinding.etPassword.text.toString(),{
                    ToastUtil.show("Password reset successfully")
                },{
                    ToastUtil.show("Password reset failed")
                })
            }
        }

    }

}
