package com.zendeto.app.oil.home

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.zendeto.app.oil.R
import com.zendeto.app.oil.navigation.NavigationFragment
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Host

@RunWith(RobolectricTestRunner::class)
class HomeShellTest {

    @get:Rule
    val appRule = AppRule()

    fun gps(lat: Double, lng: Double) {
        val lm = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos() })
    }

    @Test
    fun explore() {
        val backend = Host.backend()
        val user = backend.users.add("13800138000", Util.MD5HexStr("abc12345"))
        user.token = "t"
        val prefs = SpManager.getInstance().userPreferences
        prefs.userToken = "t"; prefs.loginId = "13800138000"; prefs.customerId = user.userId
        val fix = CoordinateConverter(Host.app).from(CoordinateConverter.CoordType.GPS).coord(DPoint(30.5, 114.3)).convert()
        println("FIX " + fix.latitude + "," + fix.longitude)
        backend.stations.add("S1", "远站", "远路1号", fix.latitude + 0.02, fix.longitude)
        backend.stations.add("S2", "近站", "近路2号", fix.latitude + 0.002, fix.longitude).apply { discount = "9.5"; coupons.add("满100减5"); stars = "4" }
        backend.stations.add("S3", "中站", "中路3号", fix.latitude + 0.01, fix.longitude).service("洗车", "&#xe601;", "", true)
        Host.launch(HomeFragmentActivity::class.java)
        Host.run(1000)
        gps(30.5, 114.3)
        val home = Host.current as HomeFragmentActivity
        Host.run(5000) { home.findViewById<RecyclerView>(R.id.nearbyRecyclerView).adapter!!.itemCount > 0 }
        println("TEXTS1 " + Host.texts())
        home.findViewById<View>(R.id.navigation_dashboard).performClick()
        Host.run(3000)
        println("PAGE " + home.findViewById<ViewPager>(R.id.mViewPage).currentItem)
        val nav = home.supportFragmentManager.fragments.first { it is NavigationFragment } as NavigationFragment
        Host.run(3000) { nav.markers.size > 1 }
        println("MARKERS " + nav.markers.size + " " + nav.markers.map { it.title + "@" + it.position })
        println("MAP " + nav.aMap + " " + nav.aMap?.cameraPosition)
        println("TEXTS2 " + Host.texts())
        println("TOAST " + Host.toast())
    }
}
