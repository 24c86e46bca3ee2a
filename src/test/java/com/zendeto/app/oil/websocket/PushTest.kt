/*
 * Drives the app's push channel end to end: each test adds one user to a fresh backend, signs in
 * through the login screen, then publishes messages to that user and checks where they land. In
 * the background a message becomes a notification whose intent opens its bill; in the foreground a
 * payment or station order opens its screen at once. Other tests follow the socket itself: one
 * connection after sign-in, a new one after coming back or a dropped link, and none after logout
 * or a forced relogin.
 */
package com.zendeto.app.oil.websocket

import android.app.NotificationManager
import android.content.Context
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillDetailActivity
import com.zendeto.app.oil.bill.BillRechargeDetailActivity
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.pay.PayOrderAmtActivity
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.about.AboutActivity
import com.zendeto.framework.app.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Before each test Host.install empties the caches the previous app left in the JVM;
     * afterwards Host.close destroys the activities and detaches the app's lifecycle observer, so
     * only this test's app connects the socket.
     */
    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private val phone = "13800138000"

    @Before
    fun setUp() {
        // Host.backend points the app's server, H5 and push socket URLs at this backend, so it
        // must run before signIn launches the first activity.
        backend = Host.backend()
        // The backend keeps the password as its MD5 hex while signIn types the plain text, so the
        // two literals must stay equal.
        user = backend.users.add(phone, Util.MD5HexStr("abc12345"))
    }

    /** Signs in on the login screen; the home screen connects the push socket, authenticated as the user. */
    private fun signIn() {
        Host.launch(AppLoginActivity::class.java)
        Host.run(500)
        Host.type(R.id.email, phone)
        Host.type(R.id.password, "abc12345")
        Host.click("登录")
        assertTrue(Host.runUntil(HomeFragmentActivity::class.java))
        // Comparing with a one-element list checks both that exactly one socket is open and that
        // it authenticated as this user.
        assertTrue(Host.run { backend.pushServer.connected() == listOf(user.userId) })
    }

    /**
     * Read afresh on each call, so conditions given to Host.run see notifications posted
     * meanwhile.
     */
    private fun notifications() =
        shadowOf(Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** A payment's message as the payments group publishes it ("00" paid, "09" failed), with its bill as INFO. */
    private fun payment(code: String) = Backend.obj("CODE", code, "TITLE", if (code == "00") "支付成功" else "支付失败",
        "CONTENT", "您在城东加油站加油100.00元",
        "ORDERID", "P1001", "ORDER_AMT", "10000", "PAY_AMT", "10000",
        "INFO", Backend.obj("FullName", "城东加油站", "OrderType", "1", "OrderAmt", "10000", "PayAmt", "10000",
            "OrderStatus", "2", "OrderId", "P1001", "PayTime", "2026-12-16 10:00:00"))

    @Test
    fun signingInConnectsAndComingBackToTheForegroundConnectsAgain() {
        signIn()
        // accepted counts every connection the server has taken, so one means sign-in opened no
        // extra socket.
        assertEquals(1, backend.pushServer.accepted())
        Host.leave()
        // Host.leave idles a full second after stopping the top activity, past the process
        // lifecycle's delayed ON_STOP, so the observer must already report the app hidden.
        assertFalse(OilApplication.getInstance()!!.appLifecycleObserver.isVisibility)
        Host.comeBack()
        // A second accepted connection while still one user is connected means coming back opened
        // a new socket and the old one is gone.
        assertTrue(Host.run { backend.pushServer.accepted() == 2 && backend.pushServer.connected() == listOf(user.userId) })
        assertEquals(0, backend.pushServer.refused())
    }

    @Test
    fun paymentInTheBackgroundIsANotificationThatOpensTheBill() {
        signIn()
        Host.leave()
        backend.push.publish(user.userId, payment("00"))
        assertTrue(Host.run { notifications().isNotEmpty() })
        assertTrue(Host.current is HomeFragmentActivity)
        assertEquals("支付成功", shadowOf(notifications()[0]).contentTitle)

        // Sending the content intent only queues the start; Host.runUntil brings the bill screen
        // up.
        notifications()[0].contentIntent.send()
        assertTrue(Host.runUntil(BillDetailActivity::class.java))
        assertTrue(Host.texts().contains("城东加油站"))
    }

    @Test
    fun paymentInTheForegroundOpensTheBillAtOnce() {
        signIn()
        backend.push.publish(user.userId, payment("09"))
        assertTrue(Host.runUntil(BillDetailActivity::class.java))
        // The bill goes to this app alone.
        val sent = shadowOf(Host.app).broadcastIntents.filter { it.action == "mpos.websocket.action.receive" }
        assertTrue(sent.isNotEmpty() && sent.all { it.`package` == Host.app.packageName })
    }

    @Test
    fun eachPaymentInTheBackgroundKeepsItsOwnNotification() {
        signIn()
        Host.leave()
        backend.push.publish(user.userId, payment("00"))
        assertTrue(Host.run { notifications().size == 1 })
        // Both messages share order P1001, yet a second notification must appear rather than
        // replace the first.
        backend.push.publish(user.userId, payment("09"))
        assertTrue(Host.run { notifications().size == 2 })
    }

    @Test
    fun rechargeNotificationOpensTheRechargeBill() {
        signIn()
        // Published in the foreground with no Host.leave, a recharge (code C00) still gives a
        // notification rather than a screen.
        backend.push.publish(user.userId, Backend.obj("CODE", "C00", "TITLE", "充值成功", "CONTENT", "您的加油卡充值200.00元已到账",
            "ORDERID", "R2001", "INFO", Backend.obj("FullName", "石化销售", "OrderType", "2", "OrderAmt", "20000", "PayAmt", "20000",
                "OrderTime", "2026-12-16 10:00:00", "OrderId", "R2001", "OrderStatus", "2", "RechargePayString", "微信支付")))
        assertTrue(Host.run { notifications().isNotEmpty() })
        // Extra app time, so a screen start queued after the notification would already be on top
        // before the check below.
        Host.run(300)
        assertTrue(Host.current is HomeFragmentActivity)

        notifications()[0].contentIntent.send()
        assertTrue(Host.runUntil(BillRechargeDetailActivity::class.java))
        assertTrue(Host.texts().contains("R2001"))
    }

    @Test
    fun stationOrderInTheForegroundOpensTheOrderToPay() {
        signIn()
        backend.push.publish(user.userId, Backend.obj("CODE", "W001", "TITLE", "待支付订单", "CONTENT", "您有一笔待支付订单",
            "ORDERID", "W3001", "ORDER_AMT", "30000", "PAY_AMT", "29000", "DISCOUNT_AMT", "1000"))
        assertTrue(Host.runUntil(PayOrderAmtActivity::class.java))
        assertTrue(Host.texts().contains("- " + Util.formatFen2Yuan("29000")))
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun refundResultIsShownOverTheCurrentScreen() {
        signIn()
        backend.push.publish(user.userId, Backend.obj("CODE", "12", "TITLE", "退款失败", "CONTENT", "您的退款申请未通过"))
        assertTrue(Host.run { My.shows("您的退款申请未通过") })
    }

    @Test
    fun loggingOutStopsTheSocket() {
        signIn()
        Host.launch(AboutActivity::class.java)
        My.tap("退出登录")
        My.tap("确定")
        assertTrue(Host.runUntil(AppLoginActivity::class.java))
        // Within a second of reaching login the socket must close; the half second more shows no
        // reconnect follows, as accepted stays 1.
        assertTrue(Host.run(1_000) { backend.pushServer.connected().isEmpty() })
        Host.run(500)
        assertEquals(1, backend.pushServer.accepted())
    }

    @Test
    fun forcedReloginStopsTheSocket() {
        signIn()
        // With the backend's token for the user emptied, opening the 我的 tab must end with the
        // socket closed and a relogin prompt on screen.
        user.token = ""
        My.tap("我的")
        assertTrue(Host.run { backend.pushServer.connected().isEmpty() && My.shows("重新登录") })
    }

    @Test
    fun aBrokenConnectionIsMadeAgainAndMessagesStillArrive() {
        signIn()
        // The server drops the socket; with no foreground change the app must reconnect by itself
        // and still deliver the next payment.
        backend.pushServer.dropAll()
        assertTrue(Host.run { backend.pushServer.accepted() == 2 && backend.pushServer.connected() == listOf(user.userId) })
        backend.push.publish(user.userId, payment("00"))
        assertTrue(Host.runUntil(BillDetailActivity::class.java))
    }
}
