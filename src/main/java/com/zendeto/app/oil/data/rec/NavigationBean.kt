package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. Because the
 * class is Serializable, each field must serialize too, including every GASServiceBean in Service,
 * or writing the object fails.
 */
data class NavigationBean(var FullName : String = "",
                          var Location : String = "",
                          var Range : String = "",
                          var Rebate : String = "",
                          var VoteSum : String = "",
                          var Cust_id : String = "",
                          var Coupon_Val : ArrayList<String> = ArrayList(),
                          var LessType : String = "",
                          var Oil_Types : ArrayList<String> = ArrayList(),
                          var Service : ArrayList<GASServiceBean> = ArrayList(),
                          var Less_Val : OilPriceBean = OilPriceBean(),
                          var Location_x : String = "",
                          var Logo : String = "",
                          var Location_y : String = "",
                          var myLocation_y : String = "",
                          var myLocation_x : String = ""
) : Serializable
