/*
 * Exercises the home tab against the stub backend with the three stations from Home. It covers the
 * nearby list after a position report, the route/pay button on each row, the GPS-off prompt, the
 * banner, the notice flipper, the grid entries, and the pop-up ad with the reward dialogs. setUp
 * signs in and seeds the stations before each test, so a test that changes the station set does it
 * before home() launches. Tests check what the app asked to open by taking started-activity
 * intents off Robolectric's queue through opened(), without bringing those screens up.
 */
package com.zendeto.app.oil.home

import android.content.Intent
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ViewFlipper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.route.RouteSearch
import com.zendeto.app.oil.R
import com.zendeto.app.oil.navigation.RoutePlanActivity
import com.zendeto.app.oil.pay.AKeyPayActivity
import com.zendeto.app.oil.pay.QrCodePayActivity
import com.zendeto.app.oil.pay.ScanPayActivity
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.recharge.RechargeFragmentActivity
import com.zendeto.framework.app.base.H5WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
class HomeTabTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    /**
     * Image bytes served for the seeded ads.
     */
    private val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend, payPwd = false)
        Home.stations(backend)
    }

    private fun home(): HomeFragmentActivity {
        // Gives start-up work 500 ms before the test interacts.
        val home = Host.launch(HomeFragmentActivity::class.java)
        Host.run(500)
        return home
    }

    private fun nearby(): RecyclerView = Host.current.findViewById(R.id.nearbyRecyclerView)

    /** The screen the app asked for last (taken off the queue, not brought up). */
    private fun opened(): Intent = shadowOf(Host.app).nextStartedActivity ?: throw AssertionError("no screen opened")

    @Test
    fun aLocationFixListsTheNearbyStationsNearestFirstWithTheirDistance() {
        home()
        // Reports the phone's position until the list holds all three seeded stations; the extra
        // 300 ms lets the rows bind.
        assertTrue(Home.locate { nearby().adapter!!.itemCount == 3 })
        Host.run(300)
        val texts = My.texts(nearby())
        // The rows come nearest first, although Home seeds them farthest first.
        assertEquals(listOf("近站", "中站", "远站"), texts.filter { it.endsWith("站") })
        // 0.002° of latitude is about 222 m, 0.01° about 1.1 km and 0.02° about 2.2 km, which
        // gives these labels. Only the nearest row carries the 距离最近 prefix.
        assertTrue(texts.contains("距离最近  222m"))
        assertTrue(texts.containsAll(listOf("1.1km", "2.2km", "9.5折", "满100减5", "远路1号")))
        // The nearest station's row, recycled for the next station, no longer shows the pay button.
        val row = nearby().getChildViewHolder(nearby().getChildAt(0))
        assertNotNull(row.itemView.findViewById<ImageView>(R.id.ivAKeyPay).drawable)
        @Suppress("UNCHECKED_CAST")
        (nearby().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 1)
        assertNull(row.itemView.findViewById<ImageView>(R.id.ivAKeyPay).drawable)
    }

    @Test
    fun theNearestStationsRouteIconPaysThereAndTheOthersPlanARoute() {
        home()
        assertTrue(Home.locate { nearby().adapter!!.itemCount == 3 })
        Host.run(300)
        // Child 0 is 近站 at 222 m, whose button opens one-key pay for S2. Child 2 is 远站, whose
        // button opens route planning from here to 0.02° north.
        nearby().getChildAt(0).findViewById<View>(R.id.routeClickLayout).performClick()
        val pay = opened()
        assertEquals(AKeyPayActivity::class.java.name, pay.component!!.className)
        assertEquals("S2", pay.getStringExtra("CustId"))

        nearby().getChildAt(2).findViewById<View>(R.id.routeClickLayout).performClick()
        val route = opened()
        assertEquals(RoutePlanActivity::class.java.name, route.component!!.className)
        val fromAndTo = route.getParcelableExtra<RouteSearch.FromAndTo>("data")!!
        assertEquals(Home.here.latitude, fromAndTo.from.latitude, 1e-6)
        assertEquals(Home.here.latitude + 0.02, fromAndTo.to.latitude, 1e-6)
    }

    @Test
    fun aNearestStationOver500mAwayWarnsBeforeOneKeyPay() {
        // Without S2 the nearest station is 中站 at about 1.1 km. That is over 500 m, so the tap
        // warns and opens no screen.
        backend.stations.byId.remove("S2")
        home()
        assertTrue(Home.locate { nearby().adapter!!.itemCount == 2 })
        Host.run(300)
        nearby().getChildAt(0).findViewById<View>(R.id.routeClickLayout).performClick()
        assertTrue(My.shows("一    当前位置距离油站过远，请谨慎操作！    一"))
        assertTrue(shadowOf(Host.app).peekNextStartedActivity() == null)
    }

    @Test
    fun withTheGpsSwitchedOffTheHomeTabAsksToTurnItOn() {
        home()
        // What AMap's location client reports to LocationHelper's listeners with the GPS off.
        val off = AMapLocation("gps").apply { errorCode = 12 }
        // Reads LocationHelper's private listener list. The list is copied before the loop, so a
        // listener that unregisters during its callback does not change the list being iterated.
        val listeners = LocationHelper::class.java.getDeclaredField("mutableList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (listeners.get(LocationHelper) as List<AMapLocationListener>).toList().forEach { it.onLocationChanged(off) }
        assertTrue(My.shows("请打开GPS开关"))
        My.tap("确定")
        // Confirming the prompt opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened().action)
    }

    @Test
    fun bannersNoticesAndTheGridOpenTheirScreens() {
        backend.ads.add("2", "banner.png", png, "https://h5.example/banner", 0)
        // The notice's address ends in user_id=, and the app appends the signed-in user's id, as
        // the assertion after the tap shows.
        backend.ads.addText("3", "加油送积分", "https://h5.example/notice?user_id=")
        home()
        val flipper = Host.current.findViewById<ViewFlipper>(R.id.viewFlipper)
        // Waits for the single notice to be put into the flipper before tapping it.
        assertTrue(Host.run(3_000) { flipper.childCount == 1 })
        Host.run(500)
        My.tap("加油送积分")
        assertEquals("https://h5.example/notice?user_id=" + user.userId, opened().getStringExtra("data"))

        Host.current.findViewById<RecyclerView>(R.id.bannerRecyclerView).getChildAt(0).findViewById<View>(R.id.image).performClick()
        val banner = opened()
        assertEquals(H5WebActivity::class.java.name, banner.component!!.className)
        assertEquals("https://h5.example/banner", banner.getStringExtra("data"))

        // Each grid entry is paired with the screen it must open. The entry name is the assertion
        // message, so a failure names the entry.
        val entries = mapOf("付款码" to QrCodePayActivity::class.java, "扫一扫" to ScanPayActivity::class.java,
                "找油站" to FindGasListActivity::class.java, "油卡充值" to RechargeFragmentActivity::class.java)
        for ((entry, screen) in entries) {
            My.tap(entry)
            assertEquals(entry, screen.name, opened().component!!.className)
        }
        // No position is reported in this test, and 一键加油 only shows a toast.
        My.tap("一键加油")
        assertEquals("附近暂无支持一键加油的油站", Host.toast())
    }

    @Test
    fun thePopUpAdAndTheRewardsShowOneAfterAnother() {
        backend.ads.add("4", "ad.png", png, "https://h5.example/ad", 0)
        backend.stations.award(user, "1", "邀请奖励", "好友已注册", "5.00", "加油券")
        backend.stations.award(user, "3", "注册奖励", "", "10.00", "新人券")
        home()
        // Both the first reward dialog and the ad dialog must be up together. The rewards then
        // come one at a time: closing 邀请奖励 brings up 注册奖励.
        assertTrue(Host.run(3_000) { My.dialog("邀请奖励") != null && My.dialogWith(com.cyvebex.app.oil.R.id.adIv) != null })
        assertTrue(My.shows("5.00"))
        My.tap(My.dialog("邀请奖励")!!.findViewById<View>(R.id.closeIv))
        assertFalse(My.shows("邀请奖励"))
        assertTrue(My.shows("注册奖励"))

        // Tapping the ad image opens its page and dismisses the ad dialog.
        My.tap(My.dialogWith(com.cyvebex.app.oil.R.id.adIv)!!.findViewById<View>(com.cyvebex.app.oil.R.id.adIv))
        assertEquals("https://h5.example/ad", opened().getStringExtra("data"))
        assertTrue(My.dialogWith(com.cyvebex.app.oil.R.id.adIv) == null)
    }
}
