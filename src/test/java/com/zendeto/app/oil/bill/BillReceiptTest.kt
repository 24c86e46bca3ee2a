/*
 * Opens each receipt screen directly with a BillBean built from a recorded ledger entry. The
 * entry's detail is parsed by Gson into ConsumeBillBean or RechargeBillBean, so the fixture's keys
 * must match those beans' fields. A payment is wrapped as `BillBean(1, bean, null)` and a recharge
 * as `BillBean(2, null, bean)`. Tests check the shown amounts and status texts, the rating entry
 * of a successful payment, and the failure texts of both kinds.
 */
package com.zendeto.app.oil.bill

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.BillBean
import com.zendeto.app.oil.data.rec.ConsumeBillBean
import com.zendeto.app.oil.data.rec.RechargeBillBean
import com.zendeto.app.oil.recharge.AppraiseActivity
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
import stubs.backend.Users

/** The receipts as the pay-complete screen (payment) and the recharge push (recharge) open them from the recorded bill. */
@RunWith(RobolectricTestRunner::class)
class BillReceiptTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = BillFixtures.signIn(backend)
    }

    private fun consumeReceipt(orderId: String) {
        // Parses the stored detail JsonObject; a key that does not match a ConsumeBillBean field
        // is not carried into the bean.
        val bean = Gson().fromJson(backend.ledger.find(orderId).detail, ConsumeBillBean::class.java)
        // Type 1 with the bean in the payment slot; the receipt reads it from the "data" extra.
        Host.launch(BillConsumeDetailActivity::class.java, Intent().putExtra("data", BillBean(1, bean, null)))
    }

    private fun rechargeReceipt(orderId: String) {
        val bean = Gson().fromJson(backend.ledger.find(orderId).detail, RechargeBillBean::class.java)
        Host.launch(BillRechargeDetailActivity::class.java, Intent().putExtra("data", BillBean(2, null, bean)))
    }

    @Test
    fun paymentReceiptShowsThePaymentAndOffersRating() {
        val orderId = BillFixtures.consume(backend, user, 10000, 9000, deductions = 2)
        // Adds a discount of 1000 before the receipt opens. The receipt then shows order 100.00,
        // discount -10.00 and paid "- 90.00", with the first deduction 油卡1 as -2.00.
        backend.ledger.find(orderId).detail.addProperty("DiscountAmt", "1000")
        consumeReceipt(orderId)
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("- 90.00", "-10.00", "100.00", orderId, "支付成功", "城东加油站",
            "加油卡", "加油卡支付", "92#", "30.00", "油卡1", "-2.00")))
        // The card-number row is not shown on a payment receipt.
        assertFalse(Host.current.findViewById<View>(R.id.cardNumLayout).isShown)

        Host.click("去评价")
        assertTrue(Host.runUntil(AppraiseActivity::class.java, 1_000))
        assertEquals(orderId, Host.current.intent.getStringExtra("orderId"))
    }

    @Test
    fun rechargeReceiptShowsTheRecharge() {
        val orderId = BillFixtures.recharge(backend, user, 20000)
        rechargeReceipt(orderId)
        assertTrue(Host.texts().containsAll(listOf("+200.00", "+0.00", "充值成功", "张三", orderId, "微信支付")))
    }

    @Test
    fun failedPaymentAndRechargeAreShownAsFailed() {
        val paid = BillFixtures.consume(backend, user, 10000, 10000, status = "3")
        consumeReceipt(paid)
        assertTrue(Host.texts().contains("支付失败"))
        // A failed payment offers no rating.
        assertFalse(Host.current.findViewById<View>(R.id.appraiseLayout).isShown)

        val recharged = BillFixtures.recharge(backend, user, 20000, status = "3")
        rechargeReceipt(recharged)
        // A failed recharge shows its amount negated, here -200.00.
        assertTrue(Host.texts().containsAll(listOf("-200.00", "充值失败")))
    }
}
