/*
 * Runs the sign-in screen: initView sets the status bar colour, click effects and asset fonts, and
 * initListener binds the fragment as the layout's click listener. onClick either navigates to the
 * register or reset screen, or validates input and signs in. The LoginViewModel comes from the
 * host activity, so it is shared with the reset screen. A successful password login leads to
 * turnToMain, which opens the main activity and closes the current one.
 */
package com.dorrefen.live.me8.helper.ui.fragment.login

import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingFragment
import com.dorrefen.live.me8.helper.databinding.FragmentLoginBinding
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import com.dorrefen.live.me8.helper.utils.ImmersiveModeUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.addClickStretchEffect
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.viewmodel.LoginViewModel

class LoginFragment : BaseBindingFragment<FragmentLoginBinding>() {

    /**
     * Activity-scoped like the reset screen's, so both fragments reach the same LoginViewModel
     * instance.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        mBinding.listener = this
    }

    override fun initView() {
        super.initView()
        // Recolours the status bar each time the view is set up, so it matches this screen after
        // navigating back to it.
        ImmersiveModeUtil.setStatusBarBgColor(requireActivity(),ContextCompat.getColor(requireContext(), R.color.color_22242A))
        mBinding.tvLoginIn.addClickStretchEffect()
        mBinding.tvRegister.addClickStretchEffect()
        mBinding.tvForget.addClickStretchEffect()
        val typeface = Typeface.createFromAsset(context?.assets,"HarmonyOS_Sans_SC_Black.ttf")
        mBinding.tvLoginTitle.typeface = typeface
        val typefaceText = Typeface.createFromAsset(context?.assets,"HarmonyOS_Sans_SC_Medium.ttf")
        mBinding.tvLoginIn.typeface = typefaceText
        mBinding.tvForget.typeface = typefaceText
        mBinding.tvRegister.typeface = typefaceText
        mBinding.etEmail.typeface = typefaceText
        mBinding.etPassword.typeface = typefaceText

        if (getScreenSize()[0] <= 1080) mBinding.tvLoginTitle.textSize = 30f
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_login
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            // Both moves go through nav graph actions; the reset screen returns here with
            // navigateUp.
            R.id.tv_register -> findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
            R.id.tv_forget -> findNavController().navigate(R.id.action_loginFragment_to_forgetFragment)
            R.id.tv_login_in -> {
                // Only emptiness is checked here, not email format; loginByPassword receives the
                // raw text of both fields.
                if (mBinding.etEmail.text.isEmpty()){
                    ToastUtil.show("Email cannot be empty")
                    return
                }
                if (mBinding.etPassword.text.isEmpty()){
                    ToastUtil.show("Password cannot be empty")
                    return
                }
                // turnToMain runs only from this callback, so the screen changes only after the
                // view model reports a successful login.
                mViewModel.loginByPassword(mBinding.etEmail.text.toString(), mBinding.etPassword.text.toString()){
                    turnToMain()
                }
            }
        }

    }

    private fun turnToMain(){
        ToastUtil.show("Login success")
        MainActivity.start(requireContext())
        // Finishing the hosting activity takes the login flow off the back stack, so pressing back
        // from the main screen does not return here.
        activity?.finish()
    }

}
