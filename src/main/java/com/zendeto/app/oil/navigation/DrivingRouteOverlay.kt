package com.zendeto.app.oil.navigation

import android.content.Context

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.zendeto.app.oil.R
import com.zendeto.framework.app.util.Util

/**
 * Draws one driving path on the map: the route line (coloured by traffic when asked), start and
 * end markers, and markers for the step nodes and via points. removeFromMap takes all of it off.
 */
class DrivingRouteOverlay(
        context: Context?,
        private val aMap: AMap?,
        private val drivePath: DrivePath,
        private val startPoint: LatLonPoint?,
        private val endPoint: LatLonPoint?,
        private val throughPoints: List<LatLonPoint>?
) {

    var startMarker: Marker? = null
        private set
    var endMarker: Marker? = null
        private set

    private val polylines = ArrayList<Polyline>()
    // Step-node and via-point markers
    private val otherMarkers = ArrayList<Marker>()
    private var nodeIconVisible = true
    private var colorfulLine = true
    // Line width in pixels
    private val lineWidth = (if (context != null) Util.dip2px(context, 6f) else 18).toFloat()

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    /**
     * true colours each stretch by its traffic status where the path carries it.
     */
    fun setIsColorfulline(colorful: Boolean) {
        colorfulLine = colorful
    }

    fun addToMap() {
        val map = aMap ?: return
        startPoint?.let {
            startMarker = map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(it))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)).title("起点"))
        }
        endPoint?.let {
            endMarker = map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(it))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)).title("终点"))
        }
        val steps = drivePath.steps ?: emptyList()
        // Joins the start point to the first step, so the line meets the start marker.
        val first = steps.firstOrNull { !it.polyline.isNullOrEmpty() }?.polyline?.first()
        if (startPoint != null && first != null) {
            addLine(map, listOf(startPoint, first), DEFAULT_COLOR)
        }
        steps.forEach { step ->
            val points = step.polyline ?: emptyList()
            if (nodeIconVisible && points.isNotEmpty()) {
                otherMarkers.add(map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(points[0]))
                        .title(step.instruction).icon(BitmapDescriptorFactory.defaultMarker())))
            }
            val tmcs = step.tmCs
            if (colorfulLine && !tmcs.isNullOrEmpty()) {
                tmcs.forEach { addLine(map, it.polyline ?: emptyList(), trafficColor(it.status)) }
            } else {
                addLine(map, points, DEFAULT_COLOR)
            }
        }
        val last = steps.lastOrNull { !it.polyline.isNullOrEmpty() }?.polyline?.last()
        if (endPoint != null && last != null) {
            addLine(map, listOf(last, endPoint), DEFAULT_COLOR)
        }
        throughPoints?.forEach {
            otherMarkers.add(map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(it))
                    .title("途经点").icon(BitmapDescriptorFactory.defaultMarker())))
        }
    }

    fun removeFromMap() {
        startMarker?.remove()
        endMarker?.remove()
        otherMarkers.forEach { it.remove() }
        otherMarkers.clear()
        polylines.forEach { it.remove() }
        polylines.clear()
    }

    /**
     * Moves the camera so the start, the end and every point of the path are in view.
     */
    fun zoomToSpan() {
        val map = aMap ?: return
        val builder = LatLngBounds.builder()
        var count = 0
        startPoint?.let {
            builder.include(AMapUtil.convertToLatLng(it))
            count++
        }
        endPoint?.let {
            builder.include(AMapUtil.convertToLatLng(it))
            count++
        }
        drivePath.steps?.forEach { step ->
            step.polyline?.forEach {
                builder.include(AMapUtil.convertToLatLng(it))
                count++
            }
        }
        if (count == 0) return
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100))
    }

    private fun addLine(map: AMap, points: List<LatLonPoint>, color: Int) {
        if (points.size < 2) return
        val latLngs = ArrayList<LatLng>()
        points.forEach { latLngs.add(AMapUtil.convertToLatLng(it)) }
        polylines.add(map.addPolyline(PolylineOptions().addAll(latLngs).color(color).width(lineWidth)))
    }

    /**
     * Colour of one traffic status as the route service names it; unknown ones keep the route
     * colour.
     */
    private fun trafficColor(status: String?): Int {
        return when (status) {
            "畅通" -> 0xFF3CB371.toInt()
            "缓行" -> 0xFFFFB300.toInt()
            "拥堵" -> 0xFFE53935.toInt()
            "严重拥堵" -> 0xFF8B1A1A.toInt()
            else -> DEFAULT_COLOR
        }
    }

    companion object {
        private val DEFAULT_COLOR = 0xFF2F7CF6.toInt()
    }
}
