/*
 * Tests the bill list and the screens it opens. Each test seeds the stub ledger through
 * BillFixtures, opens the list for all cards and checks the adapter's rows, the income and
 * spending totals, the month and range filters set in BillTimeFilterActivity, paging, the empty
 * page and the detail screens. The helpers look views up on `Host.current` each time, so they act
 * on whichever screen is current when called. `pick` turns the wheels through their shadows, so
 * the dialog sees the change as if a finger had moved it.
 */
package com.zendeto.app.oil.bill

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendeto.app.oil.R
import com.zendeto.app.oil.recharge.AppraiseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BillListTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = BillFixtures.signIn(backend)
    }

    /** The bill list as "My account" opens it (all cards). */
    private fun openList() {
        // Empty "OilCrop" and "AccType" extras open the list for every card.
        Host.launch(BillListActivity::class.java, Intent().putExtra("OilCrop", "").putExtra("AccType", ""))
        // Returns once the list has rows or shows the empty page, whichever comes first.
        Host.run(3_000) { shown().isNotEmpty() || emptyShown() }
    }

    private fun list() = Host.current.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * The adapter's data holds every loaded row, including those off screen, unlike the texts on
     * screen.
     */
    private fun shown(): List<*> = (list().adapter as BaseQuickAdapter<*, *>).data
    private fun emptyShown() = Host.current.findViewById<View>(R.id.tv_empty_page5).visibility == View.VISIBLE
    private fun text(id: Int) = Host.current.findViewById<TextView>(id).text.toString()

    /** Picks a type in the deal-type sheet and waits for the list to reload. */
    private fun pickType(id: Int, rows: Int) {
        BillFixtures.tap(Host.current.findViewById(R.id.tvDealType))
        BillFixtures.tap(ShadowDialog.getLatestDialog().findViewById(id))
        // The type sheet reloads the list; this asserts that the row count reaches `rows` within 3
        // 000 ms.
        assertTrue(Host.run(3_000) { shown().size == rows })
    }

    /** Opens the picker of [field] and confirms it, after turning its year and month wheels to [year]/[month] if given. */
    private fun pick(field: Int, year: Int? = null, month: Int? = null) {
        BillFixtures.tap(Host.current.findViewById(field))
        val dialog = ShadowDialog.getLatestDialog()
        val wheels = ArrayList<NumberPicker>()
        fun walk(v: View) {
            // Collects the dialog's wheels depth-first; `pick` takes the first as the year and the
            // second as the month.
            if (v is NumberPicker) wheels.add(v) else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        for ((wheel, value) in listOf(wheels[0] to year, wheels[1] to month)) {
            if (value == null) continue
            val old = wheel.value
            wheel.value = value
            // `NumberPicker.setValue` does not call the value-change listener, so the shadow's
            // listener is called by hand with the old and new values.
            shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, value)
        }
        // Finds the first TextView reading "确定" anywhere in the dialog's tree.
        fun find(v: View): View? = if (v is TextView && v.text == "确定") v
            else if (v is android.view.ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull() else null
        BillFixtures.tap(find(dialog.window!!.decorView)!!)
    }

    @Test
    fun listShowsThisMonthsBillsWithTotalsAndFiltersByType() {
        BillFixtures.recharge(backend, user, 20000)
        BillFixtures.consume(backend, user, 10000, 9000)
        BillFixtures.consume(backend, user, 5000, 5000, status = "3")
        // This recharge is dated 2024-03, so it falls outside the current month the list opens on
        // and is not among the 3 rows.
        BillFixtures.recharge(backend, user, 30000, orderTime = "2024-03-05 10:00:00")
        openList()

        assertEquals(3, shown().size)
        // Income 200.00 comes from the 20000 recharge alone. Spending 90.00 is the paid 9000 of
        // the successful payment; the failed payment, whose 50.00 still shows in its row, is not
        // counted.
        assertEquals("收入  ¥  200.00", text(R.id.tvIn))
        assertEquals("支出  ¥  90.00", text(R.id.tvOut))
        assertEquals(SimpleDateFormat("yyyy-MM").format(Date()), text(R.id.tvStartTime))
        // the newest rows (the two payments) fill the screen
        assertTrue(Host.texts().containsAll(listOf("消费", "付给城东加油站", "-90.00", "支付失败", "50.00")))

        pickType(R.id.tvRecharge, 1)
        assertEquals("充值", text(R.id.tvDealType))
        assertTrue(Host.texts().containsAll(listOf("充值", "+200.00")))
        // Filtered to recharges, spending drops to 0.00.
        assertEquals("支出  ¥  0.00", text(R.id.tvOut))
        // Both payments count as consumption, including the failed one, and "all" brings back the
        // 3 rows.
        pickType(R.id.tvConsumption, 2)
        pickType(R.id.tvAll, 3)
    }

    @Test
    fun monthFilterAndDayRangeFromTheTimeFilter() {
        BillFixtures.consume(backend, user, 10000, 10000)
        BillFixtures.recharge(backend, user, 30000, orderTime = "2024-03-05 10:00:00")
        BillFixtures.consume(backend, user, 1000, 1000, payTime = "2018-07-31 23:00:00")
        openList()
        // Only the current month's payment is shown; the 2024-03 recharge and the 2018-07 payment
        // fall outside that month.
        assertEquals(1, shown().size)

        BillFixtures.tap(Host.current.findViewById(R.id.rlTimeSelect))
        assertTrue(Host.runUntil(BillTimeFilterActivity::class.java, 1_000))
        pick(R.id.tvTime, 2024, 3)
        assertEquals("2024-03", text(R.id.tvTime))
        Host.click("确定")
        // With 2024-03 picked, the list holds just that recharge, and income reads 300.00 from its
        // 30000.
        assertTrue(Host.run(3_000) { Host.current is BillListActivity && shown().size == 1 && text(R.id.tvIn) == "收入  ¥  300.00" })
        assertEquals("2024-03", text(R.id.tvStartTime))

        // day range: the pickers give months, from the first one offered (2018-08) to now
        BillFixtures.tap(Host.current.findViewById(R.id.rlTimeSelect))
        assertTrue(Host.runUntil(BillTimeFilterActivity::class.java, 1_000))
        BillFixtures.tap(Host.current.findViewById(R.id.llSwitchTime))
        // Both pickers are confirmed without turning a wheel, so they keep their defaults: 2018-08
        // for the start and the current month for the end. The 2018-07-31 payment falls before
        // that range, leaving 2 rows.
        pick(R.id.startTimeTv)
        pick(R.id.endTimeTv)
        Host.click("确定")
        assertTrue(Host.run(3_000) { Host.current is BillListActivity && shown().size == 2 })
        assertEquals("2018-08", text(R.id.tvStartTime))
        assertEquals(SimpleDateFormat("yyyy-MM").format(Date()), text(R.id.tvEndTime))
    }

    @Test
    fun dayRangeIsRefusedWhenIncompleteOrReversed() {
        openList()
        BillFixtures.tap(Host.current.findViewById(R.id.rlTimeSelect))
        assertTrue(Host.runUntil(BillTimeFilterActivity::class.java, 1_000))
        BillFixtures.tap(Host.current.findViewById(R.id.llSwitchTime))
        // The checks come in order: a missing start, then a missing end, then an end before the
        // start. Each one toasts, and the screen stays on BillTimeFilterActivity.
        Host.click("确定")
        assertEquals("请选择起始时间", Host.toast())
        pick(R.id.startTimeTv, 2020, 5)
        Host.click("确定")
        assertEquals("请选择结束时间", Host.toast())
        pick(R.id.endTimeTv, 2019, 1)
        Host.click("确定")
        assertEquals("结束时间不能小于开始时间", Host.toast())
        assertTrue(Host.current is BillTimeFilterActivity)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // Twelve payments of 1000..1011 sum to 12000 + 66 = 12066, which is the 120.66 spending
        // total asserted once both pages are loaded.
        repeat(12) { BillFixtures.consume(backend, user, 1000L + it, 1000L + it) }
        openList()
        assertEquals(10, shown().size)
        // Scrolling to the last of the 10 loaded rows makes the list load its next page, bringing
        // the row count to 12.
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        assertTrue(Host.run(3_000) { shown().size == 12 })
        assertEquals("收入  ¥  0.00", text(R.id.tvIn))
        assertEquals("支出  ¥  120.66", text(R.id.tvOut))
    }

    @Test
    fun noBillsShowsTheEmptyPage() {
        BillFixtures.recharge(backend, user, 30000, orderTime = "2024-03-05 10:00:00")
        openList()
        assertTrue(emptyShown())
        // With no bills this month, the refresh layout is hidden and only the empty page shows.
        assertFalse(Host.current.findViewById<View>(R.id.swipeLayout).isShown)
        assertTrue(Host.texts().contains("暂无账单"))
    }

    @Test
    fun consumeRowOpensTheDetailWithFiveDeductionsLookAllAndRate() {
        // Seven deductions are recorded. The detail lists five below its header, and "查看全部" opens
        // the full list.
        val orderId = BillFixtures.consume(backend, user, 10000, 9000, deductions = 7)
        openList()
        BillFixtures.tap(list().findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(Host.runUntil(BillDetailActivity::class.java, 1_000))
        Host.run(300)
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("城东加油站", "-90.00", "交易成功", "消费", "加油卡支付", orderId, "查看全部")))
        // The fixture records no DiscountAmt for this payment, and no text starting with "已优惠" is
        // shown.
        assertFalse(texts.any { it.startsWith("已优惠") })
        // below the header, five deductions, the last the fifth
        assertEquals(1 + 5, list().adapter!!.itemCount)
        list().scrollToPosition(5)
        Host.run(300)
        assertTrue(Host.texts().containsAll(listOf("油卡5", "5.00")))
        assertFalse(Host.texts().contains("油卡6"))

        Host.click("查看全部")
        assertTrue(Host.runUntil(ChargeDetailActivity::class.java, 1_000))
        Host.run(300)
        // 90.00 is the payment's PayAmt of 9000.
        assertTrue(Host.texts().contains("90.00"))
        list().scrollToPosition(6)
        Host.run(300)
        assertTrue(Host.texts().containsAll(listOf("油卡6", "7.00")))
        // Finishing the charge detail returns to BillDetailActivity underneath.
        Host.current.finish()
        assertTrue(Host.runUntil(BillDetailActivity::class.java, 1_000))

        // "去评价" is a label in the row that takes the tap
        list().scrollToPosition(0)
        Host.run(300)
        BillFixtures.tap(Host.current.findViewById(R.id.llAppraise))
        assertTrue(Host.runUntil(AppraiseActivity::class.java, 1_000))
        // The rating screen receives the order id and the payment's OilSite "S001".
        assertEquals(orderId, Host.current.intent.getStringExtra("orderId"))
        assertEquals("S001", Host.current.intent.getStringExtra("oilId"))
    }

    @Test
    fun rechargeRowOpensTheRechargeDetail() {
        val orderId = BillFixtures.recharge(backend, user, 20000)
        openList()
        BillFixtures.tap(list().findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(Host.runUntil(BillDetailActivity::class.java, 1_000))
        Host.run(300)
        // The recharge detail shows, among others, the card name, the amount as +200.00, the
        // account number "6200001" and the holder name from the fixture.
        assertTrue(Host.texts().containsAll(listOf("城东石化", "+200.00", "充值成功", "充值", "微信支付", "6200001", "张三", orderId)))
    }
}
