/*
 * Drives the map tab against the three stations from Home. It covers the markers and the pull-up
 * list, one station's route preview with the route drawn and the map-app chooser, and keyword
 * search. mapTab() opens home, switches to the dashboard tab, finds the NavigationFragment and
 * reports the phone's position until three markers exist. The route service's answer is not
 * awaited: the test builds one with Home.route and hands it to onDriveRouteSearched itself.
 */
package com.zendeto.app.oil.navigation

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.amap.api.maps.model.Polyline
import com.zendeto.app.oil.R
import com.zendeto.app.oil.home.Home
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.personal.My
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Host
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class MapTabTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Host.backend()
        My.signIn(backend, payPwd = false)
        Home.stations(backend)
    }

    /** The map tab, once the phone has its fix and the stations are on the map. */
    private fun mapTab(): NavigationFragment {
        val home = Host.launch(HomeFragmentActivity::class.java)
        Host.run(500)
        home.findViewById<View>(R.id.navigation_dashboard).performClick()
        val map = home.supportFragmentManager.fragments.first { it is NavigationFragment } as NavigationFragment
        assertTrue(Home.locate { map.markers.size == 3 })
        Host.run(300)
        return map
    }

    private fun sheet(map: NavigationFragment): RecyclerView = map.view!!.findViewById(R.id.sheetDialogRecyclerView)

    /**
     * Station names are the texts ending in 站.
     */
    private fun names(view: View) = My.texts(view).filter { it.endsWith("站") }

    /** The lines of the route drawn on the map. */
    @Suppress("UNCHECKED_CAST")
    private fun routeLines(map: NavigationFragment): List<Polyline> {
        // Reads the private route overlay and its lines by reflection. Before any route is drawn
        // the overlay is null, and the result is an empty list.
        val overlay = NavigationFragment::class.java.getDeclaredField("drivingRouteOverlay").apply { isAccessible = true }.get(map)
                ?: return emptyList()
        return DrivingRouteOverlay::class.java.getDeclaredField("polylines").apply { isAccessible = true }.get(overlay) as List<Polyline>
    }

    @Test
    fun theStationsShowAsMarkersAndInThePullUpList() {
        val map = mapTab()
        // Markers are compared as a set. The pull-up list keeps the seeded order, farthest first,
        // unlike the home tab's nearest-first list.
        assertEquals(setOf("远站", "近站", "中站"), map.markers.map { it.title }.toSet())
        assertEquals(Home.here.latitude + 0.002, map.markers.first { it.title == "近站" }.position.latitude, 1e-9)
        assertEquals(listOf("远站", "近站", "中站"), names(sheet(map)))
        assertTrue(My.texts(sheet(map)).containsAll(listOf("2.2km", "222m", "1.1km", "9.5折")))
    }

    @Test
    fun aStationsRoutePreviewDrawsTheRouteAndOffersTheMapApps() {
        val map = mapTab()
        // Child 2 is 中站. Its preview switches to NAV mode and leaves only that station's marker
        // visible.
        sheet(map).getChildAt(2).findViewById<View>(R.id.routeClickLayout).performClick()
        assertEquals(NavigationFragment.NavMode.NAV, map.modeUiType)
        assertEquals(listOf("中站"), map.markers.filter { it.isVisible }.map { it.title })
        assertTrue(My.texts(map.view!!).containsAll(listOf("中站", "距离：1.1km", "位置：中路3号")))
        // AMap's route service answers the query the tab sent.
        map.onDriveRouteSearched(Home.route(map.fromAndTo!!), 1000)
        val lines = routeLines(map)
        assertTrue(lines.isNotEmpty())
        // The drawn route ends at 中站, 0.01° north of the phone.
        assertEquals(Home.here.latitude + 0.01, lines.last().points.last().latitude, 1e-9)

        My.tap("导航")
        assertTrue(My.shows("高德地图") && My.shows("百度地图") && My.shows("腾讯地图"))
        My.tap("百度地图")
        // Picking a map app that is not installed shows the install prompt.
        assertTrue(My.shows("您的手机未安装 百度地图 应用，请先安装。"))
    }

    @Test
    fun aKeywordOfOneStationShowsItsCardAndOfNoneSearchesThePlaces() {
        val map = mapTab()
        val search = map.view!!.findViewById<EditText>(R.id.searchEt)
        // 中路 matches only 中站's address, 中路3号, so the tab shows that station's card in LOCATION
        // mode.
        search.setText("中路")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(Host.run(2_000) { map.modeUiType == NavigationFragment.NavMode.LOCATION })
        assertEquals(listOf("中站"), names(map.view!!.findViewById(R.id.navSelectItemLayout)))

        // No station matches: the tab searches AMap's places, which finds nothing here.
        search.setText("机场")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The place search can take a while to come back, hence the 15 s wait for its toast.
        assertTrue(Host.run(15_000) { Host.toast() == "没有搜到结果" })
    }
}
