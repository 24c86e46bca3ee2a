/*
 * Tests the find-stations screen against stations seeded by `Home.stations`, with a user signed in
 * through `My`. Each tab's RecyclerView is reached through the ViewPager's fragment tag, so a tab
 * must have been created before it is read. `listed` reads the adapter's full data and `names`
 * reads only the station names on screen. Tests cover the distance tabs and keyword search, a
 * station's detail with comment paging, and the route screen with its navigation choice.
 */
package com.zendeto.app.oil.home

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.amap.api.services.route.RouteSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.navigation.RoutePlanActivity
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.recharge.OilStationDetailActivity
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
class FindGasListTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend, payPwd = false)
        Home.stations(backend)
    }

    /** The find-stations screen as the home grid's entry opens it, once the phone has its fix. */
    private fun findStations(): FindGasListActivity {
        // The "CouponRange" extra is passed empty.
        val screen = Host.launch(FindGasListActivity::class.java, Intent().putExtra("CouponRange", ""))
        assertTrue(Home.locate { list(0).adapter!!.itemCount > 0 })
        // Lets the rows lay out after the data arrives, so `names` and `getChildAt` see them.
        Host.run(300)
        return screen
    }

    /** The station list of tab [tab]. */
    private fun list(tab: Int): RecyclerView = Host.current.findViewById<View>(R.id.viewPager).let {
        (Host.current as FindGasListActivity).supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$tab")!!
                .view!!.findViewById(R.id.recyclerView)
    }

    /**
     * Keeps texts ending in "站" and drops the empty-list placeholder "暂无油站".
     */
    private fun names(view: View) = My.texts(view).filter { it.endsWith("站") && it != "暂无油站" }

    /** The stations tab [tab] lists, top first (not all rows fit on the screen). */
    @Suppress("UNCHECKED_CAST")
    private fun listed(tab: Int) = (list(tab).adapter as BaseQuickAdapter<NavigationBean, *>).data.map { it.fullName }

    @Test
    fun theTabsAndTheKeywordSearchListStations() {
        backend.stations.byId["S1"]!!.company = "C1"
        // Ties the user to company C1: station S1 gets that company and the user gets a recharge
        // record carrying OilCrop C1.
        backend.ledger.record(user.userId, "recharge", backend.ledger.newOrderId("R"), Backend.obj("OilCrop", "C1"))
        findStations()
        val tabs = Host.current.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("近站", "中站", "远站"), listed(0))
        // Only the first two stations are laid out on screen, though all three are in the adapter.
        assertEquals(listOf("近站", "中站"), names(list(0)).take(2))
        for ((tab, expected) in listOf(1 to listOf("中站"), 2 to listOf("远站"), 3 to listOf("近站", "中站", "远站"))) {
            tabs.getTabAt(tab)!!.select()
            // Waits for the selected tab's list to reach the expected row count before comparing
            // names.
            Host.run(1_000) { list(tab).adapter!!.itemCount == expected.size }
            assertEquals(expected, listed(tab))
        }

        tabs.getTabAt(0)!!.select()
        val search = Host.current.findViewById<EditText>(R.id.searchEt)
        search.setText("近路")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The keyword search shows its results in a popup window, taken here from the
        // application's shadow.
        val popup = shadowOf(Host.app).latestPopupWindow!!
        assertTrue(Host.run(2_000) { popup.contentView.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 })
        Host.run(200)
        assertEquals(listOf("近站"), names(popup.contentView))
    }

    @Test
    fun aStationShowsItsOffersOilsAndCommentsPageByPage() {
        backend.stations.byId["S2"]!!.apply {
            phone = "027-88886666"
            oilTypes.addAll(listOf("92#", "95#"))
            offers.add(arrayOf("充值立减", "满500减20", "1"))
        }
        for (i in 1..12) backend.stations.byId["S2"]!!.comment(user, "评价$i")
        findStations()
        My.tap(list(0).getChildAt(0))
        assertTrue(Host.runUntil(OilStationDetailActivity::class.java, 1_000))
        val comments = Host.current.findViewById<RecyclerView>(R.id.appraise_recyclerView)
        // The station's header, the comments, the footer.
        assertTrue(Host.run(3_000) { comments.adapter!!.itemCount == 1 + 10 + 1 && My.shows("充值立减") })
        val texts = My.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("近站", "地址：近路2号", "电话：027-88886666", "222m", "本站暂不支持跨站支付",
                "充值立减", "满500减20", "92#", "95#")))

        comments.scrollToPosition(11)
        Host.run(300)
        // Position 10 is the tenth comment. With 评价3 there, the first page runs from 评价12 down to
        // 评价3.
        assertTrue(My.shows("评价3"))
        My.tap("查看更多评价")
        // The next page adds the last two comments, giving 1 + 12 + 1 items, and the footer then
        // reads "没有更多了".
        assertTrue(Host.run(2_000) { comments.adapter!!.itemCount == 1 + 12 + 1 })
        comments.scrollToPosition(13)
        Host.run(300)
        assertTrue(My.shows("评价1") && My.shows("没有更多了"))
    }

    @Test
    fun aStationsRouteIconPlansTheDrivingRoute() {
        findStations()
        // Taps the route icon of the second row, which is 中站.
        list(0).getChildAt(1).findViewById<View>(R.id.routeClickLayout).performClick()
        assertTrue(Host.runUntil(RoutePlanActivity::class.java, 1_000))
        val plan = Host.current as RoutePlanActivity
        val fromAndTo = plan.intent.getParcelableExtra<RouteSearch.FromAndTo>("data")!!
        // The destination handed over is that station, whose latitude is 0.01 above `Home.here`.
        assertEquals(Home.here.latitude + 0.01, fromAndTo.to.latitude, 1e-6)
        assertTrue(My.texts().containsAll(listOf("中站", "距离：1.1km", "位置：中路3号")))
        // AMap's own answer here (it can't reach its servers) comes first and is refused with its code;
        // then the route its service answers the query the screen sent.
        Host.run(5_000) { Host.toast().orEmpty().startsWith("没有结果：") }
        // Delivers, with code 1000, the route `Home.route` builds for the query the screen sent,
        // since the real search cannot answer here.
        plan.onDriveRouteSearched(Home.route(fromAndTo), 1000)
        Host.run(300)

        My.tap("导航")
        assertTrue(My.shows("高德地图") && My.shows("百度地图") && My.shows("腾讯地图"))
        My.tap("腾讯地图")
        // None of the offered map apps is installed on the test device, so picking one shows the
        // install prompt.
        assertTrue(My.shows("您的手机未安装 腾讯地图 应用，请先安装。"))
    }
}
