/*
 * Registration screen that checks the form fields one at a time and hands the values to
 * LoginViewModel for the registration request. It also requests an email verification code and
 * mirrors the view model's countdown on the send button. The view model comes from the hosting
 * activity, so any other fragment of that activity that asks for it gets the same countdown and
 * state. The listener binding and countdown observer are set up in initListener, and fonts and
 * title size are set in initView.
 */
package com.dorrefen.live.me8.helper.ui.fragment.login

import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingFragment
import com.dorrefen.live.me8.helper.databinding.FragmentRegisterBinding
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.utils.getScreenSize
import com.dorrefen.live.me8.helper.viewmodel.LoginViewModel

class RegisterFragment : BaseBindingFragment<FragmentRegisterBinding>() {
    override fun getLayoutId() = R.layout.fragment_register

    override fun initData() {
        super.initData()
    }

    /**
     * Created lazily on first access. requireActivity throws if the fragment is not attached, so
     * that first access must happen while it is attached.
     */
    private val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(requireActivity())[LoginViewModel::class.java]
    }

    override fun initListener() {
        super.initListener()
        mBinding.listener = this
        // The observer is tied to this fragment's lifecycle. While the timer runs, the button is
        // unclickable and shows the remaining value, which blocks repeated code requests. It
        // becomes clickable again only once isTimerCompleted reports true.
        mViewModel.mCountDownTime.observe(this) {
            if (mViewModel.isTimerCompleted()) {
                mBinding.tvSendCodeRegister.isClickable = true
                mBinding.tvSendCodeRegister.text = "Send"
            } else {
                mBinding.tvSendCodeRegister.isClickable = false
                mBinding.tvSendCodeRegister.text = mViewModel.mCountDownTime.value.toString()
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Both the back icon and the log-in link return to the previous destination.
            R.id.iv_register_back, R.id.tv_log_in -> {
                findNavController().navigateUp()
            }

            R.id.tv_register -> {
                // The checks run in the order user name, email, code, password, confirmation. Only
                // the first failing check shows a toast and ends the click.
                if (mBinding.etUserName.text.isEmpty()) {
                    ToastUtil.show("用户名不能为空")
                    return
                }
                if (mBinding.etEmail.text.isEmpty()) {
                    ToastUtil.show("邮箱不能为空")
                    return
                }
                if (mBinding.etCodeRegister.text.isEmpty()) {
                    ToastUtil.show("验证码不能为空")
                    return
                }
                if (mBinding.etPassword.text.isEmpty()) {
                    ToastUtil.show("密码不能为空")
                    return
                }
                if (mBinding.etConfirmPassword.text.isEmpty()) {
                    ToastUtil.show("确认密码不能为空")
                    return
                }
                // Any difference counts as a mismatch, case included. For example, "abc" against
                // "abC" gives a nonzero compareTo and is rejected.
                if (mBinding.etPassword.text.toString()
                        .compareTo(mBinding.etConfirmPassword.text.toString()) != 0
                ) {
                    ToastUtil.show("两次密码不相同")
                    return
                }
                // The email text is passed as both the first and the third argument. On success
                // the screen goes back; on failure it only toasts and keeps the typed fields.
                mViewModel.requestRegister(mBinding.etEmail.text.toString(),
                    mBinding.etUserName.text.toString(), mBinding.etEmail.text.toString(),
                    mBinding.etPassword.text.toString(),
                    mBinding.etCodeRegister.text.toString(), {
                        ToastUtil.show("注册成功")
                        findNavController().navigateUp()
                    }, {
                        ToastUtil.show("注册失败")
                    })


            }

            R.id.tv_send_code_register -> {
                // Only the email is checked here: first for emptiness, then with isEmail. The
                // completion callback is empty, so the button state changes only through the
                // countdown observer.
                if (mBinding.etEmail.text.isEmpty()) {
                    ToastUtil.show("邮箱不能为空")
                    return
                }
                if (!mViewModel.isEmail(mBinding.etEmail.text.toString())) {
                    ToastUtil.show("邮箱格式不对")
                    return
                }
                mViewModel.requestMailCheckCode(mBinding.etEmail.text.toString()) { }
            }
        }
    }

    override fun initView() {
        super.initView()
        // When the first value from getScreenSize is 1080 or less, the title shrinks to 30, a size
        // in sp through TextView's setTextSize.
        if (getScreenSize()[0] <= 1080)
            mBinding.tvLoginTitle.textSize = 30f
        // createFromAsset builds a new Typeface on each call and throws if the asset is missing.
        // The black weight goes on the title and the medium weight on the other views.
        var typeface =
            Typeface.createFromAsset(context?.assets, "HarmonyOS_Sans_SC_Black.ttf")
        mBinding.tvLoginTitle.typeface = typeface
        typeface = Typeface.createFromAsset(context?.assets, "HarmonyOS_Sans_SC_Medium.ttf")
        mBinding.tvRegister.typeface = typeface
        mBinding.tvSendCodeRegister.typeface = typeface
        mBinding.tvLogIn.typeface = typeface
        mBinding.etEmail.typeface = typeface
        mBinding.etPassword.typeface = typeface
        mBinding.etCodeRegister.typeface = typeface
        mBinding.etConfirmPassword.typeface = typeface
        mBinding.etUserName.typeface = typeface

    }


}
