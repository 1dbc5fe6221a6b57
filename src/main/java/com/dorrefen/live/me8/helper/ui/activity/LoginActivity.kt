/*
 * On data setup it reads the stored token and, if one is present, asks LoginViewModel to log in
 * with it. The callback opens MainActivity and finishes this screen, and with no token nothing
 * happens here.
 */
package com.dorrefen.live.me8.helper.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingActivity
import com.dorrefen.live.me8.helper.databinding.ActivityLoginBinding
import com.dorrefen.live.me8.helper.viewmodel.LoginViewModel

/**
 * 登录页：承载 nav_login（登录、注册、忘记密码）；本地保存了 token 时直接用 token 登录。
 */
class LoginActivity : BaseBindingActivity<ActivityLoginBinding>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK lets this start from a Context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initData() {
        super.initData()
        val token = App.localUserInfo.mToken
        // A null or empty token skips the automatic login.
        if (!TextUtils.isEmpty(token)) {
            mViewModel.requestLoginByToken(token) {
                MainActivity.start(this)
                // Finishing removes the login screen, so going back from the main screen does not
                // return to it.
                finish()
            }
        }
    }
}
