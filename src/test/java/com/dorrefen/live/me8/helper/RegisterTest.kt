/*
 * Drives LoginActivity's register and forgotten-password forms through taps and typed text, and
 * checks both the toasts and what TestApp.server records in mail codes, accounts and tokens. Every
 * test starts from a fresh login screen built in start. open switches to a form and waits for one
 * of its fields, and mailCode asks the server for a code through the form's send button.
 * toastAfter reads the last toast and then clears it, so each check sees only the toast of its own
 * tap.
 */
package com.dorrefen.live.me8.helper

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorrefen.live.me8.helper.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private lateinit var activity: Activity

    @Before
    fun start() {
        TestApp.start()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The tests' first taps assume the login layout is in place, so setup waits until the
        // login button can be found.
        TestApp.waitUntil { shown(R.id.tv_login_in) }
    }

    private fun shown(id: Int) = activity.findViewById<View>(id) != null
    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    /**
     * Returns only once [field] can be found, so the caller can type into the new form straight
     * away.
     */
    private fun open(button: Int, field: Int) = click(button).also { TestApp.waitUntil { shown(field) } }
    /**
     * The toast is cleared after it is read, so a later read cannot return this one again.
     */
    private fun toastAfter(id: Int) = click(id).let { TestApp.lastToast() }.also { ShadowToast.reset() }

    /** Types [email] and asks for a code with [send]; returns the code from the stand-in's mailbox. */
    private fun mailCode(email: String, send: Int): String {
        type(R.id.et_email, email)
        click(send)
        // The code is read only after the server has recorded a mail for this address; asking
        // earlier could return nothing.
        TestApp.waitUntil { TestApp.server.lastMailCode(email) != null }
        return TestApp.server.lastMailCode(email)
    }

    private fun fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> type(id, text) }

    @Test
    fun registerReturnsToLoginAndTheNewAccountLogsIn() {
        open(R.id.tv_register, R.id.et_user_name)
        val code = mailCode("new@example.com", R.id.tv_send_code_register)
        val send = activity.findViewById<TextView>(R.id.tv_send_code_register)
        // After a send, the button's text turns into a countdown, checked here at 59, and the
        // button must not be clickable while it runs.
        TestApp.waitUntil { send.text.toString() == "59" }
        assertFalse(send.isClickable)
        fill(R.id.et_user_name to "Newbie", R.id.et_code_register to code, R.id.et_password to "pw1234", R.id.et_confirm_password to "pw1234")
        click(R.id.tv_register)
        // A successful register takes the screen back to the login button.
        TestApp.waitUntil { shown(R.id.tv_login_in) }
        assertEquals("注册成功", TestApp.lastToast())
        fill(R.id.et_email to "new@example.com", R.id.et_password to "pw1234")
        click(R.id.tv_login_in)
        // Logging in with the new credentials finishes the activity. The stored token must then
        // belong to the new email, and the nickname typed at registration must come back.
        TestApp.waitUntil { activity.isFinishing }
        assertEquals("new@example.com", TestApp.server.tokenOwner(App.localUserInfo.mToken))
        assertEquals("Newbie", App.localUserInfo.mNickName)
    }

    @Test
    fun registerRefusesEmptyFieldsBadEmailWrongCodeAndDifferentPasswords() {
        open(R.id.tv_register, R.id.et_user_name)
        type(R.id.et_email, "bad@mail")
        assertEquals("邮箱格式不对", toastAfter(R.id.tv_send_code_register))
        assertNull(TestApp.server.lastMailCode("bad@mail"))
        type(R.id.et_email, "")
        // The leading "1" makes a code the server never sent, so the final submit fails on the
        // code alone. The email is cleared again so the loop below starts with every field empty.
        val code = "1" + mailCode("refused@example.com", R.id.tv_send_code_register)
        type(R.id.et_email, "")
        // Each pass taps register and expects the message for the first field that is still empty,
        // in the order user name, email, code, password, confirm. It then fills that field: the
        // email with the real address, the code with the wrong code, the confirm field with
        // "other", and any other field with "pw1234".
        listOf(R.id.et_user_name to "用户名不能为空", R.id.et_email to "邮箱不能为空", R.id.et_code_register to "验证码不能为空",
            R.id.et_password to "密码不能为空", R.id.et_confirm_password to "确认密码不能为空").forEach { (field, message) ->
            assertEquals(message, toastAfter(R.id.tv_register))
            type(field, mapOf(R.id.et_email to "refused@example.com", R.id.et_code_register to code, R.id.et_confirm_password to "other")[field] ?: "pw1234")
        }
        // Every field is now filled, but password and confirm differ, so the mismatch message
        // appears before anything reaches the server.
        assertEquals("两次密码不相同", toastAfter(R.id.tv_register))
        type(R.id.et_confirm_password, "pw1234")
        click(R.id.tv_register)
        // With matching passwords the request reaches the server, which refuses the wrong code;
        // the failure toast shows and the register form stays open.
        TestApp.waitUntil { TestApp.lastToast() == "注册失败" }
        assertTrue(shown(R.id.et_user_name))
    }

    @Test
    fun resetPasswordThenOnlyTheNewOneLogsIn() {
        TestApp.server.addAccount("reset@example.com", "oldpw1", "Reset")
        open(R.id.tv_forget, R.id.et_code_forget)
        val code = mailCode("reset@example.com", R.id.tv_send_code_forget)
        fill(R.id.et_code_forget to code, R.id.et_password to "newpw2", R.id.et_confirm_password to "newpw2")
        click(R.id.tv_log_in_forget)
        TestApp.waitUntil { TestApp.lastToast() == "Password reset successfully" }
        ShadowToast.reset()
        // TestApp.logIn returns the login activity, which is finishing only when the login
        // succeeded.
        assertFalse(TestApp.logIn("reset@example.com", "oldpw1").isFinishing)
        assertEquals("Wrong email or password", TestApp.lastToast())
        ShadowToast.reset()
        assertTrue(TestApp.logIn("reset@example.com", "newpw2").isFinishing)
    }

    @Test
    fun resetRefusesBadEmailDifferentPasswordsAndWrongCode() {
        TestApp.server.addAccount("keep@example.com", "keep12", "Keep")
        open(R.id.tv_forget, R.id.et_code_forget)
        type(R.id.et_email, "keep@")
        assertEquals("Email format error", toastAfter(R.id.tv_send_code_forget))
        val code = mailCode("keep@example.com", R.id.tv_send_code_forget)
        // A wrong code together with differing passwords shows that the password check comes
        // first: the mismatch toast appears, not a server failure.
        fill(R.id.et_code_forget to "1$code", R.id.et_password to "newpw2", R.id.et_confirm_password to "newpw3")
        assertEquals("The password is different for the two times", toastAfter(R.id.tv_log_in_forget))
        type(R.id.et_confirm_password, "newpw2")
        click(R.id.tv_log_in_forget)
        // Once the passwords match, only the wrong code is left, and the server's refusal shows as
        // this toast.
        TestApp.waitUntil { TestApp.lastToast() == "Password reset failed" }
    }
}
