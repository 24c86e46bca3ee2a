/*
 * Tests the fuel-card recharge screens against backend.recharge: the card list ordered by
 * location, the user's cards including unusable ones, the amount screen with its coupon tiers, the
 * pay screen, and the refusals for bad amounts or an unknown company. setUp signs a user in by
 * writing the token into preferences. It creates three companies: one with two coupon tiers, one
 * with only an offer text, and one not usable. It also sets up stations with coordinates and card
 * balances, and records every push the backend sends. locate delivers a location straight to the
 * listeners registered in LocationHelper, which orders the offers, and find and tapRow tap list
 * rows by their text.
 */
package com.zendeto.app.oil.recharge

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.google.gson.JsonObject
import com.zendeto.app.oil.R
import com.zendeto.app.oil.account.OilCardDetailActivity
import com.zendeto.app.oil.data.rec.GASBean
import com.zendeto.app.oil.data.rec.RechargeBean
import com.zendeto.app.oil.home.LocationHelper
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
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
import stubs.backend.Recharge
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class RechargeTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private lateinit var sinopec: Recharge.Company
    private val pushed = ArrayList<JsonObject>()

    @Before
    fun setUp() {
        backend = Host.backend()
        // The stored password is the MD5 hex of the plain one.
        user = backend.users.add("13800138000", Util.MD5HexStr("abc12345"))
        user.token = "t"
        val prefs = SpManager.getInstance().userPreferences
        // The same token "t" on the backend user and in preferences makes the app's requests count
        // as signed in.
        prefs.userToken = "t"; prefs.loginId = user.phone; prefs.customerId = user.userId; prefs.userStatus = "1"
        val recharge = backend.recharge
        // Amounts of 500 and up earn G1, shown with a count of 2; amounts of 1000 and up earn G2
        // and G3.
        sinopec = recharge.company("C001", "中石化四川分公司")
                .tier(500, Recharge.Coupon("G1", "满300减10", "2", 2))
                .tier(1000, Recharge.Coupon("G2", "立减20", "1", 1), Recharge.Coupon("G3", "加油9.5折", "3", 1))
        sinopec.specialText = "充500送满减券"
        // S001 sits at 30.5400, 104.0600 and S002 at 30.6000, 104.1000. The location cardList
        // sends, 30.5401, 104.0601, is next to S001, which is why sinopec's offer comes first.
        recharge.station("S001", sinopec, "中石化天府站", "天府大道100号", 30.5400, 104.0600)
        val petro = recharge.company("C002", "中石油成都分公司")
        petro.specialText = "充1000送50"
        recharge.station("S002", petro, "中石油高新站", "高新大道8号", 30.6000, 104.1000)
        val closed = recharge.company("C003", "停业油企")
        // Marked unusable but given a card balance, so its card appears only in the my-cards list
        // (type 1), as an unusable card.
        closed.usable = false
        // The 20000 balance is checked again after a cancelled recharge to show it did not change.
        recharge.credit(user, sinopec, 20000, 0)
        recharge.credit(user, closed, 500, 0)
        backend.push.listeners.add { _, message -> pushed.add(message) }
    }

    /** The fix AMap delivers to the listeners the screens registered with LocationHelper. */
    private fun locate(lat: Double, lng: Double) {
        val fix = AMapLocation("gps")
        fix.latitude = lat; fix.longitude = lng
        fix.province = "四川省"; fix.city = "成都市"; fix.district = "武侯区"
        // LocationHelper keeps its listeners in a private field, read here by reflection.
        val field = LocationHelper::class.java.getDeclaredField("mutableList")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        (field.get(LocationHelper) as List<AMapLocationListener>).toList().forEach { it.onLocationChanged(fix) }
    }

    /**
     * Depth-first search for the first shown TextView with exactly this text; a hidden view is
     * skipped with all its children, and no-break spaces are dropped before comparing.
     */
    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString().replace("\u00A0", "") == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the list row that shows [text]. */
    private fun tapRow(text: String) {
        var view = find(Host.current.window.decorView, text) ?: throw AssertionError("no \"$text\": " + Host.texts())
        // Climbs to the row's item view, the direct child of the RecyclerView, which takes the
        // click; with no RecyclerView above, the cast of the window's parent throws.
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
    }

    private fun cardList(type: Int) {
        Host.launch(RechargeFragmentActivity::class.java, Intent().putExtra("type", type))
        // Gives the screen time to start and register for location before the location is
        // delivered.
        Host.run(500)
        locate(30.5401, 104.0601)
        // Runs until the list shows the first company.
        Host.run(3_000) { Host.texts().contains("中石化四川分公司") }
    }

    private fun enterMoney() {
        // Only the company id and full name are filled in; the amount list is loaded from the
        // backend, as the unknown-company test shows.
        val bean = GASBean(sinopec.custId, fullName = sinopec.fullName)
        Host.launch(EnterMoneyActivity::class.java, Intent().putExtra("data", bean))
        // Waits for the 1000 tier tile.
        Host.run(1_000) { Host.texts().contains("1000") }
    }

    @Test
    fun rechargeListShowsTheCardsAndTheNearestOffersAndOpensTheAmountScreen() {
        cardList(0)
        // the card number view puts a narrowed no-break space between its characters (ChangeTextViewSpace)
        val texts = Host.texts().map { it.replace("\u00A0", "") }
        assertTrue(texts.contains("中石化四川分公司"))
        assertTrue(texts.contains(Util.formatBankCardNum(backend.recharge.card(user, sinopec).accNo)))
        assertFalse(texts.contains("停业油企"))
        // the nearer company's offer comes first; only two companies have one
        assertEquals("充500送满减券", Host.current.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("充1000送50", Host.current.findViewById<TextView>(R.id.tv_content2).text.toString())
        // The third offer slot stays hidden because only two companies have offer text.
        assertEquals(View.GONE, Host.current.findViewById<View>(R.id.rl_card3).visibility)

        tapRow("中石化四川分公司")
        assertTrue(Host.runUntil(EnterMoneyActivity::class.java, 2_000))
        assertEquals("中石化四川分公司", Host.current.findViewById<TextView>(R.id.oilCompanyNameTv).text.toString())
    }

    @Test
    fun myCardsListsTheUnusableCardsAndOpensTheCardDetail() {
        cardList(1)
        assertTrue(Host.texts().contains("不可用油卡"))
        assertTrue(Host.texts().contains("停业油企"))

        tapRow("中石化四川分公司")
        val started = shadowOf(Host.app).peekNextStartedActivity()
        assertEquals(OilCardDetailActivity::class.java.name, started.component!!.className)
        // The detail screen gets the card as a RechargeBean under "data", matched here by company
        // id.
        assertEquals(sinopec.custId, (started.getSerializableExtra("data") as RechargeBean).customerId)
    }

    @Test
    fun recommendedOfferOpensTheAmountScreenForThatCompany() {
        cardList(0)
        // The second offer slot belongs to the farther company, C002.
        Host.current.findViewById<View>(R.id.tv_enter_card2).performClick()
        assertTrue(Host.runUntil(EnterMoneyActivity::class.java, 2_000))
        assertEquals("中石油成都分公司", Host.current.findViewById<TextView>(R.id.nameTv).text.toString())
    }

    @Test
    fun tileAmountGoesToWeChatPayAndWithoutWeChatTheOrderIsCancelled() {
        enterMoney()
        tapRow("500")
        assertTrue(Host.texts().contains("满300减10"))
        // The 500 tier's coupon and its count of 2.
        assertTrue(Host.texts().contains("满减券 * 2张"))
        Host.click("立即充值")
        assertTrue(Host.runUntil(RechargeActivity::class.java, 2_000))
        assertTrue(Host.texts().contains("500.00元"))
        assertTrue(Host.texts().contains("微信支付"))

        Host.click("确认支付")
        // With no 微信 client installed the payment cannot start, so the order is cancelled and its
        // push arrives.
        assertTrue(Host.run(3_000) { Host.toast() == "您尚未安装微信客户端" && pushed.isNotEmpty() })
        val order = backend.recharge.orders.values.single()
        // 500.00 yuan is 50000 fen.
        assertEquals(50000L, order.fen)
        assertEquals("3", order.status)
        assertEquals("C11", pushed.single().get("CODE").asString)
        // The card balance and the ledger are untouched because nothing was paid.
        assertEquals(20000L, backend.recharge.card(user, sinopec).balance)
        assertTrue(backend.ledger.entries.isEmpty())
    }

    @Test
    fun typedAmountPreviewsTheCouponsItEarns() {
        enterMoney()
        // 1200 reaches the 1000 tier, so G2 and G3 are shown and the 500 tier's G1 is not; only
        // the highest tier reached is previewed.
        Host.type(R.id.etAmount, "1200")
        assertTrue(Host.run(3_000) { Host.texts().contains("加油9.5折") })
        assertTrue(Host.texts().contains("立减20"))
        assertFalse(Host.texts().contains("满300减10"))
        Host.type(R.id.etAmount, "100")
        // 100 is below 500, so no coupons remain.
        assertTrue(Host.run(3_000) { !Host.texts().contains("立减20") })
    }

    @Test
    fun emptyAndBelowOneYuanAmountsAreRefused() {
        enterMoney()
        Host.click("立即充值")
        assertEquals("金额不能为空", Host.toast())
        Host.type(R.id.etAmount, "0.5")
        Host.click("立即充值")
        assertEquals("金额不能小于1元", Host.toast())
        // A lone dot is refused with the same message as 0.5.
        Host.type(R.id.etAmount, ".")
        Host.run(2_000)
        Host.click("立即充值")
        assertEquals("金额不能小于1元", Host.toast())
        Host.run(500)
        // No refused amount leaves the amount screen.
        assertTrue(Host.current is EnterMoneyActivity)
    }

    @Test
    fun withoutTheAmountListTheRechargeHasNoPayChannel() {
        // C404 has no company in the backend, so there is no amount list to load.
        Host.launch(EnterMoneyActivity::class.java, Intent().putExtra("data", GASBean("C404", fullName = "未知油企")))
        assertTrue(Host.run(2_000) { Host.toast() == "该油企不存在" })
        Host.type(R.id.etAmount, "100")
        Host.click("立即充值")
        assertTrue(Host.runUntil(RechargeActivity::class.java, 2_000))
        Host.click("确认支付")
        // Without that list no pay channel is offered, and no order is created.
        assertEquals("请选择支付方式", Host.toast())
        assertTrue(backend.recharge.orders.isEmpty())
    }
}
