/*
 * Handles the gas station list response for NavigationFragment and pushes it into the map and the
 * bottom sheet. An empty result for a keyword falls back to the fragment's own keyword search in
 * the user's city. Otherwise the markers are cleared and an optional icon font is downloaded. The
 * list reaches setNavData only after that download ends, whether it succeeds or fails, so the
 * adapter can use the font. navLatLngs is then rebuilt with the current location first, the map
 * zooms to span those points, and the UI mode is chosen from the result count.
 */
package com.zendeto.app.oil.navigation

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.data.rec.RespNavigationListBean
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

class GasQuerySubscriber(private val fragment: NavigationFragment, private val keyWord: String, private val location: AMapLocation, private val isZB: Boolean) : WebDataSubscriber<RespNavigationListBean>() {

    override fun onSuccess(t: ResponseBean?, w: RespNavigationListBean?) {
        // A null response body is treated as an empty list.
        val dataList = w?.listArr ?: ArrayList<NavigationBean>()
        // With an empty keyword, an empty list is not retried. It falls through to the else branch
        // and clears the map.
        if (dataList.isNullOrEmpty() && !TextUtils.isEmpty(keyWord)) {
            fragment.doSearchQuery(keyWord, location.city)
        } else {
            fragment.clearMarkers()
            /**
             * 下载自定义字体
             */
            if (!TextUtils.isEmpty(w?.iconUrl)) {
                val simpleTarget = object : SimpleTarget<File>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        fragment.setNavData(dataList)
                    }

                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        // A missing or zero-length file leaves fontIconTypeface unchanged. A file
                        // that Typeface rejects is deleted and logged, and the list is still
                        // shown.
                        if (resource.exists() && resource.length() > 0) {
                            try {
                                fragment.fontIconTypeface = Typeface.createFromFile(resource)
                            } catch (e: Exception) {
                                resource.delete()
                                fragment.logger.error(e.toString())
                            }
                        }
                        fragment.setNavData(dataList)
                    }
                }
                val url = "https://gas.example${w?.iconUrl}"
                Glide.with(fragment).asFile().load(url).into(simpleTarget)
            } else {
                fragment.setNavData(dataList)
            }

            // Only stations with both coordinates get a marker, with location_y as latitude.
            val markerList = ArrayList<PoiItem>()
            dataList.forEach {
                if (!TextUtils.isEmpty(it.location_y) && !TextUtils.isEmpty(it.location_x)) {
                    markerList.add(PoiItem("", LatLonPoint(it.location_y.toDouble(), it.location_x.toDouble()), it.fullName, ""))
                }

            }
            fragment.aMap?.let { fragment.addToMapDrawable(it, markerList, fragment.gasBitmapDescriptor) }

            // navLatLngs is rebuilt from scratch, with the current location as its first point.
            fragment.navLatLngs.clear()

            fragment.navLatLngs.add(NavigationFragment.NavLatLng(location.latitude, location.longitude))

            /**
             * 当前定位点要在数组的第一个位置
             */
            val isKeyWordEmpty = TextUtils.isEmpty(keyWord)
            //关键字搜索
            if (!isKeyWordEmpty) {
                // For a keyword search, every located result joins the span. The list is non-empty
                // here, because an empty keyword result went to doSearchQuery above.
                dataList.forEach {
                    if (!TextUtils.isEmpty(it.location_y) && !TextUtils.isEmpty(it.location_x)) {
                        fragment.navLatLngs.add(NavigationFragment.NavLatLng(it.location_y.toDouble(), it.location_x.toDouble()))
                    }
                }

                 // Several results open the result list, and a single result focuses that station.
                 if (dataList.size > 1) {
                    fragment.searchResultListModeUi()
                } else if (dataList.size == 1) {
                    fragment.locationModeUi(dataList[0])
                }

            } else {
                // Without a keyword, only indices 0 and 1 can be added, so the zoom covers the
                // user and at most the first two stations.
                dataList.forEachIndexed { index, navigationBean ->
                    if (index <= 1 && !TextUtils.isEmpty(navigationBean.location_y) && !TextUtils.isEmpty(navigationBean.location_x)) {
                        fragment.navLatLngs.add(NavigationFragment.NavLatLng(navigationBean.location_y.toDouble(), navigationBean.location_x.toDouble()))
                    }
                }
            }

            fragment.zoomToSpan(fragment.navLatLngs)

            // firstLoadData is flipped on every successful load, not set to a fixed value.
            fragment.firstLoadData = !fragment.firstLoadData

            // A previously searched POI marker that is no longer in markers is restored when the
            // mode is SEARCH_RESULT or when isZB is set.
            if (fragment.poiSearchedMarker != null && !fragment.markers.contains(fragment.poiSearchedMarker!!) && (fragment.modeUiType == NavigationFragment.NavMode.SEARCH_RESULT || isZB)) {
                fragment.addOldPoiSearchedToMapDrawable(fragment.aMap!!)
            }

        }
    }

    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
        // Errors only show a short toast with the message.
        fragment.toastShort(e?.errorMessage)
    }

}
