package com.zendeto.app.oil.navigation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * Distance text and coordinate helpers shared by the map, route and station lists.
 */
object AMapUtil {

    /**
     * Metres as text: below 1000 in metres ("850m"), otherwise kilometres with one decimal
     * ("1.2km").
     */
    fun getFriendlyLength(lenMeter: Int): String {
        if (lenMeter < 1000) {
            return "${lenMeter}m"
        }
        return "${Math.round(lenMeter / 100.0) / 10.0}km"
    }

    /**
     * The search point as a map point. The point must not be null.
     */
    fun convertToLatLng(latLonPoint: LatLonPoint?): LatLng {
        return LatLng(latLonPoint!!.latitude, latLonPoint.longitude)
    }

    /**
     * Straight-line distance in metres between two map points.
     */
    fun calculateLineDistance(start: LatLng, end: LatLng): Float {
        val results = FloatArray(1)
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results)
        return results[0]
    }

    /**
     * Decodes a drawable or mipmap resource, e.g. for a marker icon.
     */
    fun getBitmap(context: Context?, resId: Int): Bitmap {
        return BitmapFactory.decodeResource(context!!.resources, resId)
    }
}
