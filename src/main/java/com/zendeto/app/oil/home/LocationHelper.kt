/*
 * Shares one AMap location fix among registered listeners. startLocation replays a cached
 * successful fix to every listener. If there is none, it starts a single one-shot request whose
 * callback stores the result, notifies all listeners and destroys its client. A fix older than
 * five minutes is discarded, and the doing flag keeps at most one request in flight.
 */
package com.zendeto.app.oil.home

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

object LocationHelper {

    private var location: AMapLocation? = null

    private var doing = false

    private var lastTime: Long = System.currentTimeMillis()

    private var isGpsFirst = true

    /**
     * Every listener here receives both cached replays and fresh results.
     */
    private val mutableList: MutableList<AMapLocationListener> = arrayListOf()


    fun setAMapLocationListener(aMapLocationListener: AMapLocationListener) {
        // Re-adding an existing listener moves it to the end, so it is notified once, last.
        if (mutableList.contains(aMapLocationListener)) {
            mutableList.remove(aMapLocationListener)
        }
        mutableList.add(aMapLocationListener)
    }

    fun clearListener() {
        mutableList.clear()
    }

    fun reAMapLocationListener(aMapLocationListener: AMapLocationListener) {
        mutableList.remove(aMapLocationListener)
    }

    fun reAMapLocationListener(position: Int) {
        // Only positions 1 through size minus one are removed. Other positions leave the list
        // unchanged.
        if (position in 1..(mutableList.size - 1)) {
            mutableList.removeAt(position)
        }
    }

    fun startLocation(context: Context?) {
        // Stale after 5 * 60 * 1000 = 300000 ms, that is five minutes since the last result.
        if (System.currentTimeMillis() - lastTime > 5 * 60 * 1000) {
            location = null
        }
        // Only a fix with error code 0 is reused. A failed result triggers a new request on the
        // next call.
        if (location != null && location?.errorCode == 0) {
            for (aMapLocationListener in mutableList) {
                aMapLocationListener.onLocationChanged(location)
            }
            return
        } else if (!doing) {
            if (context == null) {
                return
            }
            doing = true
            val mLocationClient = AMapLocationClient(context)
            val mOption = AMapLocationClientOption()
            //异步获取定位结果
            val mLocationListener = object : AMapLocationListener {
                override fun onLocationChanged(aMapLocation: AMapLocation?) {
                    // Failed results are stored too, but the check above treats them as absent.
                    location = aMapLocation
                    lastTime = System.currentTimeMillis()
                    doing = false
                    for (aMapLocationListener in mutableList) {
                        aMapLocationListener.onLocationChanged(aMapLocation)
                    }
                    // The client is stopped and destroyed after its first callback, so every
                    // request builds a fresh one.
                    mLocationClient.stopLocation()
                    mLocationClient.onDestroy()
                }
            }
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener)
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            //可选，设置定位间隔
            mOption.interval = 2000
            // A single fix per request. The latest-fix option asks for the most recent location
            // within that one request.
            mOption.isOnceLocation = true
            mOption.isOnceLocationLatest = true
            mOption.httpTimeOut = 10000
            mOption.isGpsFirst = false
            mLocationClient.setLocationOption(mOption)
            mLocationClient.startLocation()
        }
    }
}
