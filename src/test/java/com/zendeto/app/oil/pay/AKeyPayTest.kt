package com.zendeto.app.oil.pay

import android.content.Intent
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.recharge.RechargeFailActivity
import com.zendeto.app.oil.recharge.RechargeSuccessActivity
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
        backend.recharge.station("S001", company, "中石化天府站", "天府大道100号", 30.54, 104.06)
                .gun("G1", "1号枪", "1", "92").gun("G2", "2号枪", "2", "0")
        card = backend.recharge.credit(user, company, 20000, 1000)
    }

    /** The nearest station's one-key pay, as the home tab's nearby list opens it: gun [gun], [amount] yuan. */
    private fun payAt(gun: String, amount: String) {
        Host.launch(AKeyPayActivity::class.java, Intent().putExtra("CustId", "S001").putExtra("OilName", "中石化天府站"))
        assertTrue(Host.run(2_000) { Host.texts().contains(gun) })
        My.tap(gun)
        Host.type(R.id.etAmount, amount)
        Host.click("下一步")
        assertTrue(Host.runUntil(AKeyPaySecondActivity::class.java, 1_000))
    }

    @Test
    fun payWithThePasswordFromTheCardBalance() {
        payAt("2号枪", "100.5")
        assertTrue(Host.texts().containsAll(listOf("中石化天府站", "2号枪", "柴油0#", "100.50", "油卡余额", "赠送余额")))
        Host.click("确认支付")
        println("DBG0 " + Host.current + " " + My.texts())
        My.keypad()
        println("DBG01 " + Host.current + " " + My.texts())
        Host.run(2_000)
        println("DBG02 " + Host.current + " " + My.texts() + " " + Host.toast() + " " + backend.ledger.entries.size + " " + card.balance)
        assertTrue(Host.runUntil(RechargeSuccessActivity::class.java, 2_000))
        println("DBG1 " + Host.current + " " + Host.texts())
        assertEquals(20000L - 10050, card.balance)
        assertEquals("consume", backend.ledger.entries.single().type)
    }

    @Test
    fun aFingerprintPaysFromTheGiftBalance() {
        My.fingerprintPayOn(user)
        payAt("1号枪", "8")
        My.tap("赠送余额")
        Host.click("确认支付")
        println("DBG2 " + Host.current + " " + My.texts())
        My.touchSensor()
        println("DBG3 " + Host.current + " " + My.texts())
        assertTrue(Host.runUntil(RechargeSuccessActivity::class.java, 2_000))
        assertEquals(200L, card.gift)
        assertEquals(20000L, card.balance)
    }

    @Test
    fun moreThanTheBalanceOrAWrongPasswordShowsTheFailPage() {
        payAt("1号枪", "300")
        Host.click("确认支付")
        My.keypad()
        assertTrue(Host.runUntil(RechargeFailActivity::class.java, 2_000))
        assertTrue(Host.texts().containsAll(listOf("支付失败！", "油卡余额不足")))

        payAt("1号枪", "10")
        Host.click("确认支付")
        My.keypad("111111")
        assertTrue(Host.runUntil(RechargeFailActivity::class.java, 2_000))
        assertTrue(Host.texts().contains("支付密码错误"))
        assertEquals(20000L, card.balance)
    }

    @Test
    fun withoutAGunOrAnAmountItStays() {
        Host.launch(AKeyPayActivity::class.java, Intent().putExtra("CustId", "S001").putExtra("OilName", "中石化天府站"))
        Host.run(2_000) { Host.texts().contains("1号枪") }
        Host.click("下一步")
        assertEquals("请选择油枪", Host.toast())
        My.tap("1号枪")
        Host.click("下一步")
        assertEquals("金额不能为空", Host.toast())
        assertTrue(Host.current is AKeyPayActivity)
    }
}
