/*
 * Checks the message centre and its lists against the stub backend's bills. It covers the latest
 * title of each message type with its unread dot, opening a type's list and then one message,
 * paging in tens with a retried failed page, and the empty page. BillFixtures signs in and creates
 * the recharge and consumption records that produce pay messages. openCentre and openRow wait on
 * the views that the answers fill, because titles, dots and list pages arrive in separate answers.
 */
package com.zendeto.app.oil.message

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillFixtures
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
import stubs.backend.Bills
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class MessageCentreTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = BillFixtures.signIn(backend)
    }

    private fun text(id: Int) = Host.current.findViewById<TextView>(id).text.toString()
    /**
     * True only for VISIBLE, so both INVISIBLE and GONE count as no dot.
     */
    private fun dot(id: Int) = Host.current.findViewById<View>(id).visibility == View.VISIBLE
    private fun list() = Host.current.findViewById<RecyclerView>(R.id.recyclerView2)
    /**
     * The adapter's data holds the loaded messages only, so load-more footers do not count.
     */
    private fun shown(): List<*> = (list().adapter as BaseQuickAdapter<*, *>).data

    /** The message centre as the "My" tab opens it. */
    private fun openCentre() {
        Host.launch(MessageTypeActivity::class.java)
        // The pay row's time filling in shows that the centre's answer has arrived.
        Host.run(3_000) { text(R.id.pay_item_time).isNotEmpty() }
    }

    /** Taps the centre's row that holds [id]. */
    private fun openRow(id: Int) {
        // Each centre row is two parents up from its dot.
        BillFixtures.tap(Host.current.findViewById<View>(id).parent.parent as View)
        assertTrue(Host.runUntil(MessageListActivity::class.java, 1_000))
        // Waits for the first page of the list to load.
        Host.run(3_000) { shown().isNotEmpty() }
    }

    @Test
    fun centreShowsTheLatestOfEachTypeAndReadingClearsTheDot() {
        // The amounts here are in fen: 20000 shows as 200.00元 and 9000 as 90.00元 in the pay list
        // below.
        BillFixtures.recharge(backend, user, 20000)
        BillFixtures.consume(backend, user, 10000, 9000)
        // Marked read, so the system row shows its title but no dot, while the unread fuel message
        // keeps its dot.
        backend.bills.leave(user.userId, Bills.SYSTEM, "系统维护", "今晚维护", "今晚22点系统维护").read = true
        backend.bills.leave(user.userId, Bills.FUEL, "请确认加油金额", "城东加油站", "城东加油站请您确认加油金额")
        openCentre()
        // titles and unread dots come in separate answers
        Host.run(3_000) { text(R.id.gas_item_detail) != "暂无消息" && dot(R.id.redDotPayIv) && dot(R.id.redDotGasIv) }
        assertEquals("支付成功", text(R.id.user_item_detail))
        assertEquals("系统维护", text(R.id.system_item_detail))
        assertEquals("请确认加油金额", text(R.id.gas_item_detail))
        assertTrue(dot(R.id.redDotPayIv))
        assertFalse(dot(R.id.redDotSysIv))
        assertTrue(dot(R.id.redDotGasIv))

        openRow(R.id.redDotPayIv)
        assertEquals("消费通知", text(R.id.title))
        // Only the two pay messages appear; the system and fuel ones stay in their own lists.
        assertEquals(2, shown().size)
        assertTrue(Host.texts().containsAll(listOf("支付成功", "您在城东加油站消费90.00元", "充值成功", "加油卡充值200.00元")))
        val payment = backend.bills.messages.first { it.title == "支付成功" }
        BillFixtures.tapRow(list(), 0)
        assertTrue(Host.runUntil(MessageDetailActivity::class.java, 1_000))
        Host.run(2_000) { text(R.id.msgTv).isNotEmpty() }
        assertEquals("支付成功", text(R.id.msgTitleTv))
        assertEquals(payment.text, text(R.id.msgTv))
        assertEquals(payment.time, text(R.id.msgTimeTv))
        // Opening the detail marks the message read on the backend.
        assertTrue(payment.read)

        Host.current.finish()
        assertTrue(Host.runUntil(MessageListActivity::class.java, 1_000))
        Host.run(1_000)
        // Back on the list, the opened first row has lost its dot, while the second row keeps it.
        val dots = (0 until 2).map { list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.msg_red_dot).visibility }
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), dots)
    }

    @Test
    fun fuelNoticesHaveTheirOwnList() {
        backend.bills.leave(user.userId, Bills.FUEL, "请确认加油金额", "城东加油站", "城东加油站请您确认加油金额")
        // The consumption adds a pay message, yet the fuel list holds only the one fuel notice.
        BillFixtures.consume(backend, user, 10000, 9000)
        openCentre()
        openRow(R.id.redDotGasIv)
        assertEquals("加油通知", text(R.id.title))
        assertEquals(1, shown().size)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        repeat(12) { backend.bills.leave(user.userId, Bills.SYSTEM, "通知$it", "", "") }
        openCentre()
        openRow(R.id.redDotSysIv)
        // Twelve messages load ten at a time. Scrolling to the end fetches the remaining two.
        assertEquals(10, shown().size)
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        assertTrue(Host.run(3_000) { shown().size == 12 })
    }

    @Test
    fun aFailedNextPageIsAskedForAgainOnATap() {
        repeat(12) { backend.bills.leave(user.userId, Bills.SYSTEM, "通知$it", "", "") }
        // Keeps the stock handler and wraps it: only the first request for page 2 is refused, and
        // every other request, including the retry, passes through.
        val messages = backend.handler("0309")
        var failed = false
        backend.on("0309") { call ->
            if (call.str("Page") == "2" && !failed) {
                failed = true
                throw Backend.Refusal("1001", "系统繁忙")
            }
            messages.handle(call)
        }
        openCentre()
        openRow(R.id.redDotSysIv)
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        // Waits until the refusal has happened, then scrolls again so the retry footer is on
        // screen before it is tapped.
        assertTrue(Host.run(3_000) { failed })
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        Host.run(500)
        Host.click("加载失败，点击重试")
        assertTrue(Host.run(3_000) { shown().size == 12 })
    }

    @Test
    fun noMessagesShowsTheEmptyPage() {
        // A pay message exists but no system messages, so the system row reads 暂无消息 and its list
        // opens on the empty page.
        BillFixtures.consume(backend, user, 10000, 9000)
        openCentre()
        assertEquals("暂无消息", text(R.id.system_item_detail))
        BillFixtures.tap(Host.current.findViewById<View>(R.id.redDotSysIv).parent.parent as View)
        assertTrue(Host.runUntil(MessageListActivity::class.java, 1_000))
        assertTrue(Host.run(3_000) { Host.current.findViewById<View>(R.id.tv_empty_page2).visibility == View.VISIBLE })
        assertTrue(Host.texts().contains("暂无消息"))
    }
}
