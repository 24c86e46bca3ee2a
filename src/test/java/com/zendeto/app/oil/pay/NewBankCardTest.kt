/*
 * Tests changing the card bound to an already opened bank account. setUp signs in a user with no
 * pay password, opens a stub account with a bound card, a bank phone and a trade password, and
 * then waits until the screen shows both the password box and the masked bank phone. getCode asks
 * for the SMS code; fillIn types the new card number, the latest code the stub sent to that phone
 * and the trade password. The dialog helpers walk a dialog's view tree to read its texts or click
 * one by its text, because the lock notice comes up in a dialog.
 */
package com.zendeto.app.oil.pay

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Bank

@RunWith(RobolectricTestRunner::class)
class NewBankCardTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var account: Bank.Account
    private val bankPhone = "13912345678"
    private val ccbCard = "6217001234567890122"

    @Before
    fun setUp() {
        backend = Host.backend()
        val user = My.signIn(backend, payPwd = false)
        // The account starts bound to the card ending 128 with trade password 135790; the refusal
        // test checks that this card is still bound.
        account = backend.bank.open(user, "张三", "11010519491231002X", bankPhone, "6222021234567890128", "135790")
        Host.launch(NewBankCardActivity::class.java)
        // the random and the account's bank phone come in two answers, in either order
        Host.run(3_000) {
            Host.current.findViewById<View>(R.id.accountPwdEt0).visibility == View.VISIBLE &&
                Host.current.findViewById<TextView>(R.id.phoneNumEt).text.isNotEmpty()
        }
    }

    private fun fillIn(password: String) {
        Host.type(R.id.bankCardNumEt, ccbCard)
        // Falls back to 123456 when the stub has sent no code to this phone yet, so fillIn can run
        // before getCode in the refusal test.
        Host.type(R.id.codeEt, backend.bank.lastBankCode(bankPhone, "P11") ?: "123456")
        Host.type(R.id.accountPwdEt0, password)
        Host.click("确认变更")
    }

    private fun getCode() {
        Host.click("获取验证码")
        // the task id reaches the screen with the answer's "发送成功"
        Host.run(3_000) { Host.toast() == "发送成功" }
    }

    private fun texts(dialog: Dialog): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return out
    }

    private fun tapIn(dialog: Dialog, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull() else null
        // The !! fails the test if no view shows the text.
        find(dialog.window!!.decorView)!!.performClick()
    }

    @Test
    fun changeTheBoundCardWithTheBankSmsCodeAndTradePassword() {
        // The bank phone is shown masked, with its first three and last four digits kept.
        assertEquals("139****5678", Host.current.findViewById<TextView>(R.id.phoneNumEt).text.toString())
        getCode()
        fillIn("135790")
        Host.run(3_000) { Host.toast() == "变更成功" }
        assertEquals("变更成功", Host.toast())
        assertEquals(ccbCard, account.cardNo)
        assertEquals("中国建设银行", account.bankName)
    }

    @Test
    fun noSmsCodeAWrongTradePasswordAndALockedOneAreRefused() {
        fillIn("135790")
        assertEquals("请先获取验证码", Host.toast())

        getCode()
        fillIn("000000")
        // The first wrong password leaves 4 tries.
        Host.run(3_000) { Host.toast() == "交易密码错误，还可输入4次" }
        assertEquals("交易密码错误，还可输入4次", Host.toast())

        // Puts the stub's error count one short of its limit, so the next wrong password locks the
        // account.
        account.tradePasswordErrors = Bank.TRADE_PASSWORD_TRIES - 1
        Host.run(1_000)
        fillIn("000000")
        // the latest dialog is the network one until the answer comes
        Host.run(3_000) { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it).contains("交易密码锁定") } == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog).containsAll(listOf("交易密码锁定", "交易密码错误次数过多，已锁定")))
        assertTrue(account.tradePasswordLocked)
        // The locked attempt left the original card bound.
        assertEquals("6222021234567890128", account.cardNo)
        tapIn(dialog, "找回密码")
        assertTrue(Host.runUntil(UnlockCodeAccountPwdActivity::class.java, 1_000))
    }
}
