/*
 * Exercises an order that a station's till pushes to the signed-in phone. pushedOrder asks the
 * stub backend for an order by phone, takes the newest push with CODE W001 from the list
 * Till.pushes records, and opens the order page with it as the push receiver would. The tests pay
 * with the password or a fingerprint, retry after a wrong password, cancel, and overdraw, checking
 * the user's balance in fen each time. The complete page is launched on its own from the payment's
 * result push: the assertions take CODE 00 after a success and 09 after a failure.
 */
package com.zendeto.app.oil.pay

import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.FingerprintLockBean
import com.zendeto.app.oil.personal.My
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.app.oil.bill.BillConsumeDetailActivity
import com.zendeto.app.oil.recharge.AppraiseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

/** A station's order pushed to the phone (W001), paid or cancelled on PayOrderAmtActivity; the payment complete page. */
@RunWith(RobolectricTestRunner::class)
class PayOrderAmtTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    /**
     * Captured once in setUp and read later, so it must also see the pushes sent after setup.
     */
    private lateinit var pushes: List<com.google.gson.JsonObject>

    @Before
    fun setUp() {
        backend = Host.backend()
        user = Till.signIn(backend, balanceFen = 20_000)
        pushes = Till.pushes(backend)
    }

    /** The till's order reaches the phone; the push opens the order page as the push receiver does. */
    private fun pushedOrder(orderFen: Long, discountFen: Long): PayOrderAmtActivity {
        backend.payments.orderByPhone(Till.STATION, Till.STATION_NAME, Till.PHONE, orderFen, discountFen)
        // last takes the newest waiting-order push and throws if none was sent.
        val waiting = pushes.last { it.get("CODE").asString == "W001" }
        return Host.launch(PayOrderAmtActivity::class.java, Intent().putExtra("content", Till.bean(waiting)))
    }

    private fun text(id: Int) = Host.current.findViewById<TextView>(id).text.toString()

    private fun text(page: android.app.Activity, id: Int) = page.findViewById<TextView>(id).text.toString()

    @Test
    fun pushedOrderIsPaidWithThePayPassword() {
        val page = pushedOrder(15_000, 500)
        // A 15000 fen order less a 500 fen discount is 14500 fen, shown as - 145.00 next to the
        // order's 150.00.
        assertEquals("- 145.00", text(R.id.payAmtTv))
        assertEquals("150.00", text(R.id.orderAmtTv))
        My.tap("立即支付")
        Till.type(Till.PAY_PWD)
        assertTrue(Host.run(3_000) { Host.toast() == "支付成功" })
        // 20000 - 14500 leaves 5500 fen.
        assertEquals(20_000 - 14_500, user.balance)
        assertTrue(Host.run(3_000) { page.isFinishing })
    }

    @Test
    fun wrongPasswordOffersToRetryAndTheRightOnePays() {
        pushedOrder(8_000, 0)
        My.tap("立即支付")
        Till.type("111111")
        assertTrue(Host.run(3_000) { My.shows("你输入的支付密码错误，是否重新输入？") })
        // The wrong password took nothing from the balance.
        assertEquals(20_000, user.balance)
        My.tap("确定")
        Till.type(Till.PAY_PWD)
        assertTrue(Host.run(3_000) { Host.toast() == "支付成功" })
        // 8000 fen is paid once: 20000 - 8000 = 12000.
        assertEquals(12_000, user.balance)
    }

    @Test
    fun cancellingTheOrderClosesItOnTheServer() {
        val page = pushedOrder(8_000, 0)
        // Takes the order just created, as the last value in the stub's order map.
        val order = backend.payments.orders.values.last()
        My.tap("取消")
        assertTrue(My.shows("您是否取消这笔订单，放弃后请选择其他支付方式"))
        My.tap("确定")
        assertTrue(Host.run(3_000) { order.status == "3" })
        assertTrue(page.isFinishing)
        assertEquals(20_000, user.balance)
    }

    @Test
    fun paymentCompletePageShowsTheAmountsAndLeadsToTheBillAndTheRating() {
        backend.ads.add("5", "ad.png", ByteArray(0), "https://h5.example/ad", 0)
        pushedOrder(15_000, 500)
        My.tap("立即支付")
        Till.type(Till.PAY_PWD)
        assertTrue(Host.run(3_000) { pushes.any { it.get("CODE").asString == "00" } })
        val paid = Till.bean(pushes.last { it.get("CODE").asString == "00" })
        // The complete page takes the same kind of bean as the order page, built here from the
        // success push.
        val page = Host.launch(PayCompleteActivity::class.java, Intent().putExtra("content", paid))
        Host.run(1_000)
        assertEquals(Till.STATION_NAME, text(page, R.id.tvName))
        assertEquals("-145.00", text(page, R.id.tvAmount))
        // The 500 fen discount shows as -5.00.
        assertEquals("-5.00", text(page, R.id.tvDisCounts))
        assertEquals("支付成功", text(page, R.id.tvDealState))
        page.findViewById<View>(R.id.llDetail).performClick()
        // Each click's started activity is read off the application shadow in turn.
        assertEquals(BillConsumeDetailActivity::class.java.name, shadowOf(Host.app).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.llAppraise).performClick()
        val rating = shadowOf(Host.app).nextStartedActivity
        assertEquals(AppraiseActivity::class.java.name, rating.component!!.className)
        assertEquals(Till.STATION, rating.getStringExtra("oilId"))
    }

    @Test
    fun aPaymentTheBalanceCantCoverFailsAndTheCompletePageShowsTheFailure() {
        pushedOrder(30_000, 0)
        My.tap("立即支付")
        Till.type(Till.PAY_PWD)
        assertTrue(Host.run(3_000) { My.shows("账户余额不足") })
        assertEquals(20_000, user.balance)
        val failed = Till.bean(pushes.last { it.get("CODE").asString == "09" })
        val page = Host.launch(PayCompleteActivity::class.java, Intent().putExtra("content", failed))
        Host.run(500)
        assertEquals("支付失败", text(page, R.id.tvDealState))
        // The 30000 fen order is more than the 20000 fen balance and is shown unpaid.
        assertEquals("300.00", text(page, R.id.tvOrderAmount))
        // A failed payment hides the link to the bill detail.
        assertEquals(View.GONE, page.findViewById<View>(R.id.llDetail).visibility)
    }

    @Test
    fun aFingerprintPaysOnAPhoneWithFingerprintPayOn() {
        // Fingerprint pay needs the feature flag, detected hardware, an enrolled print, a secure
        // keyguard and the user's saved fingerprint status; the backend lock entry for SN0001 is
        // set as well.
        shadowOf(Host.app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val sensor = Shadow.extract<ShadowFingerprintManager>(Host.app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        shadowOf(Host.app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        FingerprintsUtil.saveUserFingerprintsStatus(FingerprintLockBean(user.userId, 1, "2", false), false)
        backend.personal.fingerprintLocks["SN0001"] = "2"
        pushedOrder(5_000, 0)
        My.tap("立即支付")
        Host.run(500)
        // Reports a successful scan to the authentication the payment started.
        sensor.authenticationSucceeds()
        assertTrue(Host.run(3_000) { Host.toast() == "支付成功" })
        // 5000 fen taken: 20000 - 5000.
        assertEquals(15_000, user.balance)
    }
}
