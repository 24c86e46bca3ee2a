/*
 * Covers setting a pay password. prove fills the real-name form with the account holder's ID
 * number and the SMS code the stub users service recorded for the phone; the two SettingPayPwd
 * screens then take the password and its repeat. setUp opens a bank account under a fixed name and
 * ID number, which gives the name check something to match. The screens refuse repeated or
 * sequential digits and a repeat that does not match, showing the reason in tvDes.
 */
package com.zendeto.app.oil.pay

import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class PayPasswordTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private val phone = My.PHONE
    private val idNo = "11010519491231002X"

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend, payPwd = false)
        backend.bank.open(user, "张三", idNo, "13912345678", "6222021234567890128", "135790")
    }

    private fun prove(name: String) {
        Host.launch(SafeProveActivity::class.java)
        Host.type(R.id.et_name, name)
        Host.type(R.id.et_idcard, idNo)
        Host.click("获取验证码")
        // Waits until the stub holds a code for this phone before reading it.
        Host.run(1_000) { backend.users.lastCode(phone, "2") != null }
        Host.type(R.id.codeEt, backend.users.lastCode(phone, "2"))
        Host.click("下一步")
    }

    private fun hint() = Host.current.findViewById<TextView>(R.id.tvDes).text.toString()

    @Test
    fun realNameSmsCheckThenANewPayPasswordTwice() {
        prove("张三")
        assertTrue(Host.runUntil(SettingPayPwdActivity::class.java))
        // Typing six digits moves on without a button press.
        Host.type(R.id.passwordView, "258036")
        assertTrue(Host.runUntil(SettingPayPwdActivity2::class.java))
        Host.type(R.id.passwordView, "258036")
        Host.run(1_000) { Host.toast() == "设置成功" }
        assertEquals("设置成功", Host.toast())
        // The stub stores the password as its MD5 hex string.
        assertEquals(Util.MD5HexStr("258036"), user.payPwdMd5)
        assertEquals("1", SpManager.getInstance().userPreferences.hasPayPwd)
    }

    @Test
    fun anotherNameThanTheAccountHoldersIsRefused() {
        prove("李四")
        Host.run(1_000) { Host.toast() == "姓名或身份证号与实名信息不一致" }
        assertEquals("姓名或身份证号与实名信息不一致", Host.toast())
        assertTrue(Host.current is SafeProveActivity)
    }

    @Test
    fun consecutiveOrRepeatedDigitsAndAMismatchedRepeatAreRefused() {
        Host.launch(SettingPayPwdActivity::class.java)
        // 123456 runs up, 987654 runs down and 555555 repeats one digit; each is refused and the
        // box cleared.
        for (pwd in listOf("123456", "987654", "555555")) {
            Host.type(R.id.passwordView, pwd)
            assertEquals("不能是相同或连续的数字", hint())
            assertEquals("", Host.current.findViewById<TextView>(R.id.passwordView).text.toString())
        }
        Host.type(R.id.passwordView, "258036")
        assertTrue(Host.runUntil(SettingPayPwdActivity2::class.java))
        Host.type(R.id.passwordView, "258037")
        assertEquals("两次输入不一致，请重新输入", hint())
        // The empty hash shows that no password was saved.
        assertEquals("", user.payPwdMd5)
    }
}
