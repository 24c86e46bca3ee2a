/*
 * Drives one-key pay at a station through the Robolectric host. setUp signs a user in against a
 * fresh stub backend, registers one station with two guns and credits a card for that station's
 * company. payAt opens the gun-and-amount screen and moves on to the confirm screen. Each test
 * then confirms with the keypad or the fingerprint sensor and checks the page reached, the toasts
 * and the card's balances in fen, all read from the stub objects the app talks to. resultPage
 * deals with the bill page that the payment's push opens on top of the result page.
 */
package com.zendeto.app.oil.pay

import android.app.Activity
import android.content.Intent
import com.zendeto.app.oil.bill.BillDetailActivity
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.recharge.RechargeFailActivity
import com.zendeto.app.oil.recharge.RechargeSuccessActivity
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
import stubs.backend.Recharge
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class AKeyPayTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private lateinit var card: Recharge.Card

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
        val company = backend.recharge.company("C001", "中石化四川分公司")
        // Station S001 is the CustId that payAt and the last test pass in; gun G2 has oil code
        // "0", which the first test expects to see shown as 柴油0#.
        backend.recharge.station("S001", company, "中石化天府站", "天府大道100号", 30.54, 104.06)
                .gun("G1", "1号枪", "1", "92").gun("G2", "2号枪", "2", "0")
        // The assertions treat 20000 as the card balance and 1000 as the gift balance, both in
        // fen: paying 8 yuan from the gift leaves 200.
        card = backend.recharge.credit(user, company, 20000, 1000)
    }

    /** The nearest station's one-key pay, as the home tab's nearby list opens it: gun [gun], [amount] yuan. */
    private fun payAt(gun: String, amount: String) {
        Host.launch(AKeyPayActivity::class.java, Intent().putExtra("CustId", "S001").putExtra("OilName", "中石化天府站"))
        // The gun list must show within 2 seconds, so a failure points at the station load rather
        // than at the tap that follows.
        assertTrue(Host.run(2_000) { Host.texts().contains(gun) })
        My.tap(gun)
        Host.type(R.id.etAmount, amount)
        Host.click("下一步")
        assertTrue(Host.runUntil(AKeyPaySecondActivity::class.java, 1_000))
    }

    /** The page the payment ends on: the payment's push opens its bill over it, closed here to get back. */
    private fun resultPage(cls: Class<out Activity>): Boolean {
        // The result of this wait is ignored because the bill page may not open; the next line
        // copes with either case.
        Host.run(2_000) { Host.current is BillDetailActivity }
        if (Host.current is BillDetailActivity) Host.current.finish()
        return Host.runUntil(cls, 1_000)
    }

    @Test
    fun payWithThePasswordFromTheCardBalance() {
        payAt("2号枪", "100.5")
        assertTrue(Host.texts().containsAll(listOf("中石化天府站", "2号枪", "柴油0#", "100.50", "油卡余额", "赠送余额")))
        Host.click("确认支付")
        My.keypad()
        assertTrue(Host.run(2_000) { Host.current is BillDetailActivity })
        assertTrue(Host.texts().containsAll(listOf("-100.50", "交易成功")))
        assertTrue(resultPage(RechargeSuccessActivity::class.java))
        assertTrue(Host.texts().containsAll(listOf("支付成功！", "100.50元")))
        // 100.5 yuan is 10050 fen, so 9950 fen remain; single() also fails unless exactly one
        // ledger entry was written.
        assertEquals(20000L - 10050, card.balance)
        assertEquals("consume", backend.ledger.entries.single().type)
    }

    @Test
    fun aFingerprintPaysFromTheGiftBalance() {
        My.fingerprintPayOn(user)
        // Sets the stub's fingerprint lock entry for this phone's serial, to go with the local
        // setting that My.fingerprintPayOn turns on.
        backend.personal.fingerprintLocks[SpManager.getInstance().phonePreferences.phoneSn] = "2"
        payAt("1号枪", "8")
        My.tap("赠送余额")
        Host.click("确认支付")
        My.touchSensor()
        // 8 yuan is 800 fen, taken from the 1000 fen gift balance to leave 200, while the card
        // balance stays at 20000.
        assertTrue(Host.run(2_000) { card.gift == 200L })
        assertEquals(20000L, card.balance)
    }

    @Test
    fun moreThanTheBalanceOrAWrongPasswordShowsTheFailPage() {
        // 300 yuan is 30000 fen, which is more than the 20000 fen balance.
        payAt("1号枪", "300")
        Host.click("确认支付")
        My.keypad()
        assertTrue(resultPage(RechargeFailActivity::class.java))
        assertTrue(Host.texts().containsAll(listOf("支付失败！", "油卡余额不足")))

        // The second attempt starts again from the station screen, after resultPage has closed the
        // bill page.
        payAt("1号枪", "10")
        Host.click("确认支付")
        My.keypad("111111")
        assertTrue(resultPage(RechargeFailActivity::class.java))
        assertTrue(Host.texts().contains("支付密码错误"))
        // Neither failed payment changed the balance.
        assertEquals(20000L, card.balance)
    }

    @Test
    fun withoutAGunOrAnAmountItStays() {
        Host.launch(AKeyPayActivity::class.java, Intent().putExtra("CustId", "S001").putExtra("OilName", "中石化天府站"))
        // The wait is not asserted, but the tap on 1号枪 below needs the guns to be on screen.
        Host.run(2_000) { Host.texts().contains("1号枪") }
        Host.click("下一步")
        assertEquals("请选择油枪", Host.toast())
        My.tap("1号枪")
        Host.click("下一步")
        assertEquals("金额不能为空", Host.toast())
        // Both refusals keep the first screen open.
        assertTrue(Host.current is AKeyPayActivity)
    }
}
