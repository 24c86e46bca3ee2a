/*
 * Receives AMap location fixes for HomeFragment. Error code 0 stores the point and location on the
 * fragment, shows the city and starts doQueryGAS and initAKeyPayOilList. Error code 12 raises the
 * GPS alert. A null location or any other code is ignored.
 */
package com.zendeto.app.oil.home

import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseFragmentActivity

internal class HomeLocationListener(val fragment: HomeFragment) : AMapLocationListener {

    override fun onLocationChanged(location: AMapLocation?) {
        when {
            location != null && location.errorCode == 0 -> {
                fragment.lp = LatLonPoint(location.latitude, location.longitude)
                fragment.mapLocation = location
                fragment.view!!.findViewById<TextView>(R.id.cityTv)?.text = location.city
                //请求个油站名称
                fragment.doQueryGAS(location)
                //请求一键付油站
                fragment.initAKeyPayOilList(location)
            }
            // Shown only if the activity is a BaseFragmentActivity with a dialogHelper; this
            // listener is handed on so the settings button can reach the fragment.
            location != null && location.errorCode == 12 -> {
                (fragment.activity as? BaseFragmentActivity)?.dialogHelper?.alert(
                        "温馨提示",
                        "请打开GPS开关",
                        "取消",
                        GpsPromptCancelListener,
                        "确定",
                        GpsSettingsListener(this)
                )
            }
        }
    }

}
