/*
 * Walks the sign-in screens against the stub backend's users: registering, password and SMS-code
 * login, refused input, resetting a forgotten password, ending the stored session when login
 * opens, and the agreement link. Codes are read back with backend.users.lastCode by phone and a
 * type string. These tests use "1" for registering, "3" for code login and "2" for resetting.
 * Passwords are seeded and compared as Util.MD5HexStr of the plain text.
 */
package com.zendeto.app.oil.login

import android.widget.CheckBox
import com.zendeto.app.oil.R
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.splash.SplashActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Host
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private val phone = "13800138000"

    @Before
    fun setUp() {
        backend = Host.backend()
    }

    private fun loginScreen() {
        Host.launch(AppLoginActivity::class.java)
        // Gives the login screen 500 ms to settle before fields are typed.
        Host.run(500)
    }

    /**
     * The phone number goes into the email field.
     */
    private fun loginWithPassword(password: String) {
        Host.type(R.id.email, phone)
        Host.type(R.id.password, password)
        Host.click("登录")
    }

    @Test
    fun registerThenLandsSignedInAtHome() {
        loginScreen()
        Host.click("注册")
        assertTrue(Host.runUntil(AppRegActivity::class.java, 1_000))
        Host.type(R.id.email, phone)
        Host.click("获取验证码")
        // Waits for the backend to record a sent code before the test types it.
        Host.run(1_000) { backend.users.lastCode(phone, "1") != null }
        Host.type(R.id.code, backend.users.lastCode(phone, "1"))
        Host.type(R.id.password, "abc12345")
        Host.current.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        Host.click("注册")

        assertTrue(Host.runUntil(HomeFragmentActivity::class.java))
        // Registering stores the password's MD5, and the app keeps the token the backend issued.
        assertEquals(Util.MD5HexStr("abc12345"), backend.users.byPhone(phone).pwdMd5)
        assertEquals(backend.users.byPhone(phone).token, SpManager.getInstance().userPreferences.userToken)
    }

    @Test
    fun passwordLoginStoresTheSessionAndTheNextStartSkipsLogin() {
        backend.users.add(phone, Util.MD5HexStr("abc12345"))
        loginScreen()
        loginWithPassword("abc12345")
        assertTrue(Host.runUntil(HomeFragmentActivity::class.java))
        val prefs = SpManager.getInstance().userPreferences
        assertEquals(phone, prefs.loginId)
        assertEquals(backend.users.byPhone(phone).userId, prefs.customerId)

        Host.close()
        // The session stays stored across the close, so the splash screen goes straight to home
        // without the login screen.
        prefs.isFirst = true
        Host.launch(SplashActivity::class.java)
        assertTrue(Host.runUntil(HomeFragmentActivity::class.java))
    }

    @Test
    fun smsCodeLogin() {
        backend.users.add(phone, Util.MD5HexStr("abc12345"))
        loginScreen()
        Host.click("验证码登录")
        Host.type(R.id.email, phone)
        Host.click("获取验证码")
        Host.run(1_000) { backend.users.lastCode(phone, "3") != null }
        Host.type(R.id.code, backend.users.lastCode(phone, "3"))
        Host.click("登录")
        assertTrue(Host.runUntil(HomeFragmentActivity::class.java))
    }

    @Test
    fun wrongPasswordAndEmptyFieldsAreRefused() {
        backend.users.add(phone, Util.MD5HexStr("abc12345"))
        loginScreen()
        // The checks come in order: an empty phone is refused first, then an empty password, and
        // only then does the backend refuse the wrong one.
        Host.click("登录")
        assertEquals("手机号不能为空", Host.toast())
        Host.type(R.id.email, phone)
        Host.click("登录")
        assertEquals("请输入登录密码", Host.toast())
        loginWithPassword("wrong999")
        Host.run(1_000) { Host.toast() == "手机号或密码错误" }
        assertEquals("手机号或密码错误", Host.toast())
        // A refused login stays on the login screen and stores no token.
        assertTrue(Host.current is AppLoginActivity)
        assertTrue(SpManager.getInstance().userPreferences.userToken.isEmpty())
    }

    @Test
    fun resetForgottenPasswordThenLogInWithTheNewOne() {
        backend.users.add(phone, Util.MD5HexStr("abc12345"))
        loginScreen()
        // The phone is typed on the login screen only. The reset screen sends its code to that
        // number without it being typed again.
        Host.type(R.id.email, phone)
        Host.click("忘记密码")
        assertTrue(Host.runUntil(ResetUserPwdActivity::class.java, 1_000))
        Host.click("获取验证码")
        Host.run(1_000) { backend.users.lastCode(phone, "2") != null }
        Host.type(R.id.code, backend.users.lastCode(phone, "2"))
        Host.type(R.id.userPassword, "new12345")
        Host.type(R.id.userPassword2, "new12345")
        Host.click("确定")
        // A successful reset returns to the login screen, where the new password must then work.
        assertTrue(Host.run(3_000) { Host.current is AppLoginActivity })

        loginWithPassword("new12345")
        assertTrue(Host.runUntil(HomeFragmentActivity::class.java))
    }

    @Test
    fun openingLoginEndsTheStoredSession() {
        val user = backend.users.add(phone, Util.MD5HexStr("abc12345"))
        // The backend's token and the stored one match, and opening login must clear the backend's
        // copy.
        user.token = "stored-token"
        SpManager.getInstance().userPreferences.userToken = "stored-token"
        loginScreen()
        Host.run(1_000) { user.token.isEmpty() }
        assertTrue(user.token.isEmpty())
    }

    @Test
    fun agreementLinksOpenTheWebPage() {
        loginScreen()
        Host.click("注册")
        Host.runUntil(AppRegActivity::class.java, 1_000)
        Host.click("《跨行通协议》")
        assertTrue(Host.runUntil(H5WebActivity::class.java, 1_000))
        // The link opens the web screen with the agreement page's address in its "data" extra, and
        // that screen stays open.
        assertEquals("https://agreements.example/p2.htm", Host.current.intent.getStringExtra("data"))
        assertFalse(Host.current.isFinishing)
    }
}
