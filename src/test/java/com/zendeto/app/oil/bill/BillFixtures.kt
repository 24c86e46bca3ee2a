/*
 * Builds test data for the bill screens on the stub backend. `signIn` registers a fixed phone and
 * writes the same token, login id and customer id into the user preferences. `consume` and
 * `recharge` each record one ledger entry, whose detail object uses the bean field names, and
 * return the new order id. They need a user from `signIn`. The remaining helpers act on views and
 * then drain the main looper, so that posted callbacks have run when they return.
 */
package com.zendeto.app.oil.bill

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.google.gson.JsonArray
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Ledger
import stubs.backend.Users

/** A signed-in user, bills recorded as the recharge and payment commands record them, and taps on list rows. */
object BillFixtures {

    const val PHONE = "13800138000"

    fun signIn(backend: Backend): Users.User {
        // The backend stores the MD5 hex of the password. The token "t" set on the backend user is
        // also written to the preferences below, so both sides hold the same token.
        val user = backend.users.add(PHONE, Util.MD5HexStr("abc12345"))
        user.token = "t"
        val prefs = SpManager.getInstance().userPreferences
        prefs.userToken = "t"; prefs.loginId = PHONE; prefs.customerId = user.userId
        return user
    }

    /** A station payment (ConsumeBillBean fields). */
    fun consume(backend: Backend, user: Users.User, orderAmt: Long, payAmt: Long, status: String = "2",
                payTime: String = Ledger.now(), deductions: Int = 0): String {
        // Payment ids are drawn with prefix "P" and recharge ids with "R", both from the ledger's
        // own counter.
        val orderId = backend.ledger.newOrderId("P")
        val trd = JsonArray()
        // The i-th deduction is named 油卡i with amt i*100, so `deductions = 3` gives 100, 200 and
        // 300. With 0 the range 1..0 is empty and `trdList` stays an empty array.
        for (i in 1..deductions) trd.add(Backend.obj("cust_name", "油卡$i", "amt", "${i * 100}"))
        // Amounts are written as strings. By the tests, status "2" is shown as a success and "3"
        // as a failure. The default `payTime` of now puts the bill in the current month, which the
        // list shows when it opens.
        val detail = Backend.obj("FullName", "城东加油站", "OrderAmt", "$orderAmt", "PayAmt", "$payAmt",
            "ConsumePayString", "加油卡支付", "PayMent", "加油卡", "OrderStatus", status, "OilSite", "S001",
            "OrderId", orderId, "oil_number", "92#", "liters", "30.00", "trdList", trd, "estimate", "1",
            "PayTime", payTime)
        backend.ledger.record(user.userId, "consume", orderId, detail)
        return orderId
    }

    /** A card recharge (RechargeBillBean fields). */
    fun recharge(backend: Backend, user: Users.User, orderAmt: Long, status: String = "2", orderTime: String = Ledger.now()): String {
        val orderId = backend.ledger.newOrderId("R")
        val detail = Backend.obj("FullName", "张三", "OrderAmt", "$orderAmt", "PayAmt", "$orderAmt",
            "DiscountAmt", "0", "OrderId", orderId, "OrderStatus", status, "RechargePayString", "微信支付",
            "OilCardName", "城东石化", "OilAccNo", "6200001", "OrderTime", orderTime)
        backend.ledger.record(user.userId, "recharge", orderId, detail)
        return orderId
    }

    /** A finger tap on the row at [index] of the list (for lists that listen to touches). */
    fun tapRow(list: RecyclerView, index: Int) {
        val row = list.findViewHolderForAdapterPosition(index)!!.itemView
        // `left` and `top` are relative to the list, so the row's centre here is in the list's own
        // coordinates, which are the ones `dispatchTouchEvent` on the list expects.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // A DOWN and an UP 10 ms apart at the same point form a tap for touch listeners, which
        // `performClick` would not reach.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the list's rows as laid out. */
    fun rowTexts(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<android.widget.TextView>(id)?.text?.toString() }

    fun tap(view: View) {
        // Drains the main looper after the click, so handlers and screen starts posted by it have
        // run.
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
