package com.zendeto.app.oil.home

import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RouteSearch
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

/** The signed-in user, the stations around the phone, the phone's position, and what shows on screen. */
object Home {

    const val PHONE = "13800138000"

    /** Where the phone is, as its GPS reports it (WGS-84). */
    private const val GPS_LAT = 30.5
    private const val GPS_LNG = 114.3

    /** The same point as AMap's location client reports it (GCJ-02, the map's and the stations' datum). */
    val here: DPoint by lazy {
        CoordinateConverter(Host.app).from(CoordinateConverter.CoordType.GPS).coord(DPoint(GPS_LAT, GPS_LNG)).convert()
    }

    /** A registered user whose session the app holds, as after signing in. */
    fun signIn(backend: Backend): Users.User {
        val user = backend.users.add(PHONE, Util.MD5HexStr("abc12345"))
        user.token = "t" + user.userId
        val prefs = SpManager.getInstance().userPreferences
        prefs.userToken = user.token
        prefs.loginId = PHONE
        prefs.phoneNum = PHONE
        prefs.customerId = user.userId
        return user
    }

    /** Three stations due north of the phone, listed farthest first: 远站 2.2 km, 近站 222 m, 中站 1.1 km. */
    fun stations(backend: Backend) {
        backend.stations.add("S1", "远站", "远路1号", here.latitude + 0.02, here.longitude)
        backend.stations.add("S2", "近站", "近路2号", here.latitude + 0.002, here.longitude).apply {
            discount = "9.5"
            coupons.add("满100减5")
            stars = "4"
        }
        backend.stations.add("S3", "中站", "中路3号", here.latitude + 0.01, here.longitude).apply {
            crossSite = true
            service("洗车", "&#xe601;", "", true)
        }
    }

    /** The phone's GPS reports its position, once a second, until [done]; AMap's location client makes the fix. */
    fun locate(done: () -> Boolean): Boolean {
        val manager = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        repeat(15) {
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = GPS_LAT
                longitude = GPS_LNG
                accuracy = 5f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            if (Host.run(1_000, done)) return true
        }
        return false
    }

    /** The driving route AMap's route service answers for [fromAndTo]: one path, straight north in two steps. */
    fun route(fromAndTo: RouteSearch.FromAndTo): DriveRouteResult {
        val from = fromAndTo.from
        val to = fromAndTo.to
        val middle = LatLonPoint((from.latitude + to.latitude) / 2, from.longitude)
        fun step(vararg points: LatLonPoint) = DriveStep().apply {
            instruction = "向北行驶"
            polyline = points.toList()
        }
        return DriveRouteResult().apply {
            startPos = from
            targetPos = to
            paths = listOf(DrivePath().apply { steps = listOf(step(from, middle), step(middle, to)) })
        }
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()

    /** The shown windows, topmost first: the open popup, the open dialogs, then the top activity. */
    private fun roots(): List<View> = listOfNotNull(shadowOf(Host.app).latestPopupWindow?.takeIf { it.isShowing }?.contentView) +
            dialogs().map { it.window!!.decorView } + Host.current.window.decorView

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun find(text: String): View? {
        for (root in roots()) find(root) { it is TextView && it.text.toString() == text }?.let { return it }
        return null
    }

    fun shows(text: String): Boolean = find(text) != null

    /** The shown dialog that shows [text]. */
    fun dialog(text: String): Dialog? =
            dialogs().firstOrNull { find(it.window!!.decorView) { v -> v is TextView && v.text.toString() == text } != null }

    /** The shown dialog that has the view [id]. */
    fun dialogWith(id: Int): Dialog? = dialogs().firstOrNull { it.window!!.decorView.findViewById<View>(id) != null }

    /** The texts under [view] (by default all shown windows, topmost first). */
    fun texts(view: View? = null): List<String> {
        val out = ArrayList<String>()
        for (root in if (view == null) roots() else listOf(view)) {
            find(root) { if (it is TextView && it.text.isNotBlank()) out.add(it.text.toString()); false }
        }
        return out
    }

    /** Taps what shows [text] as a finger would: the nearest clickable view under it takes the tap. */
    fun tap(text: String) {
        tap(find(text) ?: throw AssertionError("no \"$text\" on screen: " + texts()))
    }

    fun tap(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
