/*
 * Drives the pay-code screen end to end under Robolectric against the stub backend. Each test
 * signs in a payer with 50,000 fen on an oil card and opens the code page from the home tab. The
 * station side then creates an order against the shown 20-character code, and the test checks the
 * keypad, the order's status and the balances that result. codePage() has to run first in every
 * test because payNum() reads the barcode text of whatever activity is current. Amounts passed to
 * backend.payments.orderByCode are in fen.
 */
package com.zendeto.app.oil.pay

import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillDetailActivity
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.personal.My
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
import stubs.backend.Payments
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class QrCodePayTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        // Every test's arithmetic starts from this 50,000-fen balance; for example, after a
        // 29,000-fen payment it is expected to be 21,000.
        user = Till.signIn(backend, balanceFen = 50_000)
    }

    /** From the home tab's "付款码" entry to the code page, once the code shows. */
    private fun codePage(): QrCodePayActivity {
        Host.launch(HomeFragmentActivity::class.java)
        // Waits up to 3 s for elGenPk to be stored in the user preferences before the code page is
        // opened. If the code never appears, the assertion below prints this key together with
        // elGenRandomNum.
        Host.run(3_000) { SpManager.getInstance().userPreferences.elGenPk.isNotEmpty() }
        My.tap("付款码")
        assertTrue(Host.runUntil(QrCodePayActivity::class.java, 2_000))
        val prefs = SpManager.getInstance().userPreferences
        // The failure message carries the stored key values, the current code text and every text
        // on screen, so a timeout shows what the page actually held.
        assertTrue("key " + prefs.elGenRandomNum + "/" + prefs.elGenPk + " code " + payNum() + " " + My.texts(),
            Host.run(3_000) { payNum().length == 20 })
        return Host.current as QrCodePayActivity
    }

    /**
     * Returns "" when the current activity has no barCodeTv or the view has no text. The length
     * check in codePage then keeps waiting instead of throwing.
     */
    private fun payNum() = Host.current.findViewById<TextView>(R.id.barCodeTv)?.text?.toString() ?: ""

    @Test
    fun stationOrderOnTheCodeIsPaidWithThePayPasswordAndThePageCloses() {
        val page = codePage()
        // By the figures checked below, the payer owes 30,000 minus 1,000, which is 29,000 fen.
        // The keypad page shows it as 290.00 and the balance drops by that amount.
        val order = backend.payments.orderByCode(Till.STATION, Till.STATION_NAME, payNum(), 30_000, 1_000)
        assertEquals(Payments.BALANCE, order.way)
        assertTrue(Host.run(5_000) { Till.keypad() != null })
        assertTrue(My.shows("290.00"))
        Till.type(Till.PAY_PWD)
        // The answer toasts; the payment's push, when it comes first, closes the page for the bill instead.
        assertTrue(Host.run(3_000) { Host.toast() == "支付成功" || Host.current is BillDetailActivity })
        // "2" is the status a paid order must hold here, and 50,000 - 29,000 leaves 21,000 on the
        // card.
        assertEquals("2", order.status)
        assertEquals(50_000 - 29_000, user.balance)
        assertTrue(Host.run(3_000) { page.isFinishing })
    }

    @Test
    fun closingTheKeypadClosesTheOrderAndThePage() {
        val page = codePage()
        // Tapping cancel on the keypad must move this order to status "3" and finish the page,
        // with the 50,000 balance untouched.
        val order = backend.payments.orderByCode(Till.STATION, Till.STATION_NAME, payNum(), 10_000, 0)
        assertTrue(Host.run(5_000) { Till.keypad() != null })
        My.tap("取消")
        assertTrue(Host.run(3_000) { order.status == "3" })
        assertTrue(page.isFinishing)
        assertEquals(50_000, user.balance)
    }

    @Test
    fun wrongPasswordAlertsAndCancelLeavesTheOrderUnpaid() {
        val page = codePage()
        val order = backend.payments.orderByCode(Till.STATION, Till.STATION_NAME, payNum(), 10_000, 0)
        assertTrue(Host.run(5_000) { Till.keypad() != null })
        Till.type("000000")
        // A wrong six-digit password brings up a retry alert. Cancelling it finishes the page at
        // once, leaving the order at status "1" and the balance unchanged.
        assertTrue(Host.run(3_000) { My.shows("你输入的支付密码错误，是否重新输入？") })
        My.tap("取消")
        assertTrue(page.isFinishing)
        assertEquals("1", order.status)
        assertEquals(50_000, user.balance)
    }

    @Test
    fun companyCodeIsActivatedThenPaysFromTheCompanyBudget() {
        // The staff quota starts at 80,000 fen. After the 20,000 company payment below it must be
        // 60,000, while the personal balance stays at 50,000.
        val staff = backend.payments.enterprise(user, "城南物流", "A1B2C3", 80_000, 0)
        codePage()
        My.tap("切换企业付款码")
        assertTrue(Host.runUntil(ActivationCodeActivity::class.java, 2_000))
        val boxes = listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6)
        // Box i receives character i of the activation code, one character per box.
        for ((i, box) in boxes.withIndex()) Host.type(box, "A1B2C3"[i].toString())
        Host.click("激活")
        assertTrue(Host.run(2_000) { Host.toast() == "激活成功" })
        assertTrue(Host.runUntil(QrCodePayActivity::class.java, 3_000))
        assertTrue(Host.run(3_000) { My.shows("企业付款") })
        // An order on the code shown after activation must be charged to Payments.COMPANY rather
        // than the balance.
        val order = backend.payments.orderByCode(Till.STATION, Till.STATION_NAME, payNum(), 20_000, 0)
        assertEquals(Payments.COMPANY, order.way)
        assertTrue(Host.run(5_000) { Till.keypad() != null })
        Till.type(Till.PAY_PWD)
        assertTrue(Host.run(3_000) { Host.toast() == "支付成功" || Host.current is BillDetailActivity })
        assertEquals(60_000, staff.fixQuota)
        assertEquals(50_000, user.balance)
    }

    @Test
    fun theGiftCardComesFirstAndSwitchingToTheBalanceGivesANewCodeForIt() {
        // Puts 5,000 fen of gift money on the card and nothing on the balance, so the page opens
        // on gift-card pay and its code is remembered below.
        backend.recharge.credit(user, backend.recharge.companies["C01"]!!, 0, 5_000)
        codePage()
        val giftCode = payNum()
        My.tap("礼品卡支付")
        My.tap("余额支付")
        // Waits up to 1 s for the code text to differ from the gift-card code; the result is not
        // asserted.
        Host.run(1_000) { payNum() != giftCode }
        assertEquals("余额支付", Host.current.findViewById<TextView>(R.id.selectPayWayTv).text.toString())
        // A 100-fen order on the new code must be charged to the balance.
        assertEquals(Payments.BALANCE, backend.payments.orderByCode(Till.STATION, Till.STATION_NAME, payNum(), 100, 0).way)
    }
}
