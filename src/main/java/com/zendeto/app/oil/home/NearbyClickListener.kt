/*
 * Handles taps on a nearby station row. Stations without coordinates are ignored. The first row
 * leads either to payment or to a distance warning, and every other row opens route planning from
 * the fragment's current position to the station.
 */
package com.zendeto.app.oil.home

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.navigation.RoutePlanActivity
import com.zendeto.app.oil.pay.AKeyPayActivity

internal class NearbyClickListener(private val adapter: NearbyRefreshAdapter, private val item:NavigationBean?): View.OnClickListener{
    override fun onClick(view: View?) {
        // Both coordinate strings must be present because they are parsed to doubles further down.
        if (TextUtils.isEmpty(item?.location_x) || TextUtils.isEmpty(item?.location_y)) return
        item?.let {
            // The first (nearest) station opens payment when within 500, otherwise a warning; others open route planning
            if (adapter.data.indexOf(it) == 0) {
                // A null range throws NullPointerException, and a range of exactly 500 still opens
                // payment.
                if ((item?.range?.toInt() ?: throw NullPointerException()) <= 500) {
                    val intent = Intent(adapter.fragment.activity, AKeyPayActivity::class.java)
                    intent.putExtra("CustId", item?.cust_id)
                    intent.putExtra("OilName", item?.fullName)
                    adapter.fragment.startActivity(intent)
                } else adapter.fragment.showPayPop("一    当前位置距离油站过远，请谨慎操作！    一",
                    item)
                // Returning here keeps the first row from also falling through to route planning.
                return
            }
            val from = adapter.fragment.lp
            // LatLonPoint takes latitude first, so location_y is used as latitude and location_x
            // as longitude.
            val lp = LatLonPoint(item?.location_y?.toDouble() ?: throw
            NullPointerException(), item?.location_x?.toDouble() ?: throw NullPointerException())
            val fromAndTo = RouteSearch.FromAndTo(from, lp)
            adapter.fragment.startActivity(Intent(adapter.fragment.activity,
                RoutePlanActivity::class.java).putExtra("data", fromAndTo).putExtra("dataBean",
                item))
        }
    }
}
