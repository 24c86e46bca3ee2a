/*
 * Robolectric tests that drive the oil-card refund flow against a stubbed backend. Each test opens
 * an account through Holder and moves the refund into a state on `backend.refunds`. It then enters
 * through the account screen's "more" page and checks which screen that state routes to, what the
 * screen shows and what the backend holds afterwards. `setUp` must run first: it fetches `backend`
 * and starts recording every push message into `pushed`, so tests can read the CODE of the latest
 * push. `paid` builds on `refundEntry`, and `pick` works inside the picker dialog a tap opens.
 */
package com.zendeto.app.oil.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.google.gson.JsonObject
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class RefundTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    /**
     * Push messages in the order the backend sent them. JUnit makes a new instance for each test
     * method, so the list starts empty in every test.
     */
    private val pushed = ArrayList<JsonObject>()

    @Before
    fun setUp() {
        backend = Host.backend()
        // Registered before any test step, so the pushes that `backend.refunds` calls send are
        // captured even before a screen opens; the listener ignores its first argument.
        backend.push.listeners.add { _, message -> pushed.add(message) }
    }

    /** My account's "more" → 加油卡退款: routed by the refund's state. */
    private fun refundEntry() {
        Host.launch(MyAccountActivity::class.java)
        // Waits, for at most 2 000 ms, until `companyTotalTv` reads "1", so the tap on `more`
        // comes after the account screen has filled in.
        Host.run(2_000) { Holder.text(R.id.companyTotalTv) == "1" }
        Holder.tap(R.id.more)
        assertTrue(Host.runUntil(MoreHelpActivity::class.java))
        Host.click("加油卡退款")
        // Waits until some screen has replaced MoreHelpActivity. Which screen that is depends on
        // the refund's state, and callers assert it.
        Host.run(2_000) { Host.current !is MoreHelpActivity }
    }

    /** Applied, approved and paid into the e-account: the user is to confirm it. */
    private fun paid(user: Users.User) {
        // The three calls must come in this order: apply, then approve, then pay. Only after all
        // three does `refundEntry` land on RefundStatusActivity with "确认退款".
        backend.refunds.apply(user)
        backend.refunds.approve(user)
        backend.refunds.pay(user)
        refundEntry()
        assertTrue(Host.current is RefundStatusActivity)
        assertEquals("确认退款", Holder.text(R.id.stepTipsTv))
    }

    /** In the picker opened by tapping [view], turns the wheel to [value] and confirms. */
    private fun pick(view: Int, value: Int) {
        Holder.tap(view)
        // Depth-first search for the first NumberPicker in a view tree. It returns the view itself
        // if it is a wheel, otherwise the first match among its children in order, and null for a
        // leaf view that is not a wheel.
        fun wheel(v: View): NumberPicker? = v as? NumberPicker
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { wheel(g.getChildAt(it)) }.firstOrNull() }
        // the picker's dialog (a pushed message may show its own dialog too)
        fun picker(): NumberPicker? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && wheel(it.window!!.decorView) != null }
                ?.let { wheel(it.window!!.decorView) }
        // The picker dialog may open after the tap's callbacks run, so this polls for up to 1 000
        // ms before the `!!` below.
        Host.run(1_000) { picker() != null }
        picker()!!.value = value
        My.tap("确定")
        // Drains the main looper so the confirm's callbacks, and the screen's update of the field,
        // finish before the next `pick` or assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun applyForTheRefundFromMore() {
        val user = Holder.open(backend)
        refundEntry()
        assertTrue(Host.current is OilCardRefundActivity)
        // `refundBtn` only becomes visible once the screen has its data, so this waits for it
        // before reading the name and amount.
        Host.run(2_000) { Host.current.findViewById<View>(R.id.refundBtn).visibility == View.VISIBLE }
        assertEquals("张三", Holder.text(R.id.userNameTv))
        assertEquals("250.00 元", Holder.text(R.id.amtTv))

        Holder.tap(R.id.refundBtn)
        My.tap("申请退款")
        assertTrue(Host.runUntil(RefundStatusActivity::class.java))
        assertEquals("审核中", Holder.text(R.id.stepTipsTv))
        assertEquals("250.00 元", Holder.text(R.id.amtTv))
        // After applying, the backend holds the refund at status "1" and the user's balance is 0.
        // The cancel test shows the amount coming back as 25000, which the screens print as
        // "250.00 元", so amounts are held in hundredths.
        assertEquals("1", backend.refunds.refund(user).status)
        assertEquals(0L, user.balance)
    }

    @Test
    fun confirmThePaidRefundToTheBoundCardThroughItsBranch() {
        val user = Holder.open(backend)
        paid(user)
        Holder.tap(R.id.statusBtn)
        assertTrue(Host.runUntil(BankCodeSelectActivity::class.java))
        // Gives the bank-code screen up to 1 000 ms to load before the first picker is opened.
        Host.run(1_000)
        pick(R.id.provinceTv, 1)
        pick(R.id.cityTv, 0)
        pick(R.id.bankTv, 3)
        pick(R.id.bankBranchTv, 1)
        // Choosing a bank again clears the branch already picked, as the next assertion checks, so
        // the branch is picked again after the bank.
        pick(R.id.bankTv, 0)
        assertEquals("", Holder.text(R.id.bankBranchTv))
        pick(R.id.bankTv, 3)
        pick(R.id.bankBranchTv, 1)
        // With the backend's data, province index 1 and city index 0 give "广州市", and bank index 3
        // with branch index 1 give the branch asserted below.
        assertEquals("广州市", Holder.text(R.id.cityTv))
        assertEquals("中国建设银行广州天河支行", Holder.text(R.id.bankBranchTv))
        Host.click("确定")
        assertTrue(Host.runUntil(RefundStatusActivity::class.java))

        Holder.bankPassword(Holder.TRADE_PWD)
        Host.run(2_000) { Holder.text(R.id.stepTipsTv) == "退款成功" }
        assertEquals("退款成功", Holder.text(R.id.stepTipsTv))
        // The backend's status may trail the screen, so this polls until it reaches "0" before
        // asserting. The last push then carries CODE "11", while a refusal sends "12".
        Host.run(1_000) { backend.refunds.refund(user).status == "0" }
        assertEquals("0", backend.refunds.refund(user).status)
        assertEquals("11", pushed.last().get("CODE").asString)

        Holder.tap(R.id.refundBillLayout)
        assertTrue(Host.runUntil(RefundBillListActivity::class.java))
        // The bill list loads asynchronously; this waits until the company name appears among the
        // shown texts.
        Host.run(2_000) { Host.texts().contains(Holder.COMPANY) }
        assertEquals("250.00元", Holder.text(R.id.totalAmtTv))
        assertTrue(Host.texts().contains(Holder.COMPANY))
    }

    @Test
    fun cancelWhileUnderReviewPutsTheMoneyBack() {
        val user = Holder.open(backend)
        backend.refunds.apply(user)
        refundEntry()
        assertEquals("审核中", Holder.text(R.id.stepTipsTv))
        Holder.tap(R.id.statusBtn)
        // Cancelling while the refund is under review is confirmed only by a toast. The backend
        // then resets the status to "0" and returns the full 25000 to the balance.
        Host.run(2_000) { Host.toast() == "取消成功" }
        assertEquals("取消成功", Host.toast())
        assertEquals("0", backend.refunds.refund(user).status)
        assertEquals(25000L, user.balance)
    }

    @Test
    fun aWrongBankPasswordIsRefusedAndTheLastTryLocksIt() {
        val user = Holder.open(backend, Holder.ICBC_CARD)
        // Three trade-password errors are preset before the refund is paid. One more wrong entry
        // leaves, by the toast, a single try, and the next wrong entry locks the password.
        backend.bank.openAccount(user).tradePasswordErrors = 3
        paid(user)
        Holder.tap(R.id.statusBtn)
        Holder.bankPassword("246800")
        Host.run(2_000) { Host.toast() == "交易密码错误，还可输入1次" }
        assertEquals("交易密码错误，还可输入1次", Host.toast())
        // A refused password leaves the refund at status "3", so the user can tap `statusBtn` and
        // try again.
        assertEquals("3", backend.refunds.refund(user).status)

        Holder.tap(R.id.statusBtn)
        Holder.bankPassword("246800")
        Host.run(2_000) { My.shows("交易密码锁定") }
        assertTrue(My.shows("找回密码"))
        assertEquals("3", backend.refunds.refund(user).status)
    }

    @Test
    fun aFailedRefundShowsTheReasonAndBackAppliesAgain() {
        val user = Holder.open(backend)
        backend.refunds.apply(user)
        backend.refunds.refuse(user, "银行卡状态异常")
        // The refusal pushes CODE "12" as soon as the backend records it, before any screen is
        // opened.
        assertEquals("12", pushed.last().get("CODE").asString)
        refundEntry()
        assertTrue(Host.current is RefundFailActivity)
        assertEquals("银行卡状态异常", Holder.text(R.id.refundFailReasonTv))

        // Going back from the failure screen lands on the apply screen, and the backend's status
        // "0" lets the user apply again for the same 250.00.
        Host.click("返回")
        assertTrue(Host.runUntil(OilCardRefundActivity::class.java))
        Host.run(2_000) { Host.current.findViewById<View>(R.id.refundBtn).visibility == View.VISIBLE }
        assertEquals("250.00 元", Holder.text(R.id.amtTv))
        assertEquals("0", backend.refunds.refund(user).status)
    }
}
