package com.zendeto.app.oil.home

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RouteSearch
import org.robolectric.Shadows.shadowOf
import start.Host
import stubs.backend.Backend

/** The stations around the phone, the phone's position, and the routes between them. */
object Home {

    const val PHONE = "13800138000"

    /** Where the phone is, as its GPS reports it (WGS-84). */
    private const val GPS_LAT = 30.5
    private const val GPS_LNG = 114.3

    /** The same point as AMap's location client reports it (GCJ-02, the map's and the stations' datum). */
    val here: DPoint by lazy {
        CoordinateConverter(Host.app).from(CoordinateConverter.CoordType.GPS).coord(DPoint(GPS_LAT, GPS_LNG)).convert()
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
}
