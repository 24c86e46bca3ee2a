/*
 * Walks the account-security flows: changing the login password, setting and changing the pay
 * password, refusing bad pay passwords, and changing the login phone by a texted code or by the
 * pay password. Each test signs in with the state it needs, starts at the hub or a single screen,
 * types into fields through Host and taps with My. It then checks the MD5 hex the backend stores
 * or the refusal toast. toTheNewPhone is the shared tail of both phone changes: the new number,
 * its texted code, the success screen and the return to login.
 */
package com.zendeto.app.oil.personal.safe

import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.SuccessActivity
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.pay.SafeProveActivity
import com.zendeto.app.oil.personal.My
import com.zendeto.framework.app.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class AccountSafeTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    /**
     * Read by toTheNewPhone, which checks that the backend stores it and looks the user up by it
     * afterwards.
     */
    private val newPhone = "13612345678"

    @Before
    fun setUp() {
        // Signing in is left to each test, because some need a user without a pay password.
        backend = Host.backend()
    }

    /** The account and security hub, as the settings screen opens it. */
    private fun hub() {
        Host.launch(AccountSafeActivity::class.java)
        Host.run(300)
    }

    @Test
    fun changeTheLoginPasswordThenLogInAgain() {
        user = My.signIn(backend)
        hub()
        My.tap("修改登录密码")
        assertTrue(Host.runUntil(ModifyPwdActivity::class.java))
        Host.type(R.id.userPassword, "abc12345")
        Host.type(R.id.newUserPassword, "xyz67890")
        Host.type(R.id.repeatUserPassword, "xyz67890")
        My.tap("确定")
        // A changed login password sends the app back to the login screen, and the backend keeps
        // only the MD5 hex of the new one.
        assertTrue(Host.runUntil(AppLoginActivity::class.java))
        assertEquals(Util.MD5HexStr("xyz67890"), user.pwdMd5)
    }

    @Test
    fun setAPayPassword() {
        user = My.signIn(backend, payPwd = false)
        hub()
        assertTrue(My.shows("未设置"))
        // With no pay password set, tapping "修改支付密码" asks to set one, and the confirm opens
        // SetPayPwdActivity.
        My.tap("修改支付密码")
        My.tap("确定")
        assertTrue(Host.runUntil(SetPayPwdActivity::class.java))
        Host.type(R.id.newUserPassword, "135790")
        Host.type(R.id.repeatUserPassword, "135790")
        My.tap("确定")
        assertTrue(Host.runUntil(AccountSafeActivity::class.java))
        assertEquals(Util.MD5HexStr("135790"), user.payPwdMd5)
        assertTrue(My.shows("已设置"))
    }

    @Test
    fun changeThePayPasswordWhoseForgetLinkLeadsToIdentityProof() {
        user = My.signIn(backend)
        hub()
        My.tap("修改支付密码")
        assertTrue(Host.runUntil(ModifyPayPwdActivity::class.java))
        My.tap("忘记支付密码？")
        assertTrue(Host.runUntil(SafeProveActivity::class.java))
        // Finishing the proof screen must return to ModifyPayPwdActivity with the change still
        // possible.
        Host.current.finish()
        assertTrue(Host.runUntil(ModifyPayPwdActivity::class.java))
        Host.type(R.id.userPassword, My.PAY_PWD)
        Host.type(R.id.newUserPassword, "246801")
        Host.type(R.id.repeatUserPassword, "246801")
        My.tap("确定")
        // Waits for this exact toast, and on failure reports the last toast shown.
        Safe.toast("修改成功")
        assertTrue(Host.runUntil(AccountSafeActivity::class.java))
        assertEquals(Util.MD5HexStr("246801"), user.payPwdMd5)
    }

    @Test
    fun aWrongOldPayPasswordIsRefused() {
        user = My.signIn(backend)
        Host.launch(ModifyPayPwdActivity::class.java)
        Host.type(R.id.userPassword, "975310")
        Host.type(R.id.newUserPassword, "246801")
        Host.type(R.id.repeatUserPassword, "246801")
        My.tap("确定")
        Safe.toast("支付密码错误")
        // After a wrong old password, the stored hash is still the one for My.PAY_PWD.
        assertEquals(Util.MD5HexStr(My.PAY_PWD), user.payPwdMd5)
    }

    @Test
    fun payPasswordsOfFewerThanFiveConsecutiveOrRepeatedDigitsOrAMismatchedRepeatAreRefused() {
        user = My.signIn(backend, payPwd = false)
        Host.launch(SetPayPwdActivity::class.java)
        // The cases, in order: four digits is too short; ascending, descending and repeated runs
        // are refused; and a repeat that differs is refused.
        for ((pwd, repeat, refusal) in listOf(
            Triple("1357", "1357", "密码太短"),
            Triple("123456", "123456", "不能是相同或连续的数字"),
            Triple("987654", "987654", "不能是相同或连续的数字"),
            Triple("777777", "777777", "不能是相同或连续的数字"),
            Triple("135790", "135709", "两次密码不一致")
        )) {
            Host.type(R.id.newUserPassword, pwd)
            Host.type(R.id.repeatUserPassword, repeat)
            // Reset before each tap, because three cases share one message and a toast left over
            // from an earlier case would otherwise pass.
            ShadowToast.reset()
            My.tap("确定")
            Host.run(100)
            // The password is the assertion message, so a failure names the case.
            assertEquals(pwd, refusal, Host.toast())
        }
        // No case stores anything, so the pay password stays empty.
        assertEquals("", user.payPwdMd5)
    }

    /** On NewPhoneNumActivity: the new phone and the code texted to it; then the new phone logs in. */
    private fun toTheNewPhone() {
        assertTrue(Host.runUntil(NewPhoneNumActivity::class.java))
        Host.type(R.id.phoneNumEt, newPhone)
        My.tap("获取验证码")
        // Waits until the backend has recorded a code for the new phone before reading it on the
        // next line.
        Host.run { backend.users.lastCode(newPhone, "2") != null }
        Host.type(R.id.code, backend.users.lastCode(newPhone, "2"))
        My.tap("确定")
        assertTrue(Host.runUntil(SuccessActivity::class.java))
        assertTrue(My.shows("登录手机号已变更为" + Util.hintPhone(newPhone)))
        My.tap("完成")
        assertTrue(Host.runUntil(AppLoginActivity::class.java))
        assertEquals(newPhone, user.phone)
        // assertSame checks that the backend's phone lookup now returns the very same user record.
        assertSame(user, backend.users.byPhone(newPhone))
    }

    @Test
    fun changeTheLoginPhoneWithACodeTextedToTheOldOne() {
        user = My.signIn(backend)
        hub()
        My.tap("修改登录手机号")
        assertTrue(Host.runUntil(PhoneNumModifyActivityPre::class.java))
        My.tap("更换手机号")
        assertTrue(Host.runUntil(SelectCheckWayActivity::class.java))
        My.tap("通过原手机号验证")
        assertTrue(Host.runUntil(PhoneNumModifyActivity::class.java))
        My.tap("获取验证码")
        // The first code goes to the old phone, My.PHONE, and the second one in toTheNewPhone goes
        // to the new phone.
        Host.run { backend.users.lastCode(My.PHONE, "2") != null }
        Host.type(R.id.code, backend.users.lastCode(My.PHONE, "2"))
        My.tap("确定")
        toTheNewPhone()
    }

    @Test
    fun changeTheLoginPhoneAfterThePayPassword() {
        user = My.signIn(backend)
        Host.launch(PhoneNumModifyActivityPre::class.java)
        My.tap("更换手机号")
        assertTrue(Host.runUntil(SelectCheckWayActivity::class.java))
        My.tap("通过支付密码验证")
        // Choosing pay-password verification asks for the pay password on the keypad instead of a
        // texted code.
        My.keypad()
        toTheNewPhone()
    }
}
