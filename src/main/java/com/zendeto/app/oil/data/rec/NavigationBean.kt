/*
 * Holds one station record that Gson parses from JSON, with each field bound to a capitalised key
 * through SerializedName. Less_Val nests an OilPriceBean, and Service holds a list of service
 * entries.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, which leaves empty
 * strings and lists for missing keys. The myLocation fields have no annotation, so their own names
 * serve as keys, and like all coordinates they stay strings.
 */
data class NavigationBean(@SerializedName("FullName") var fullName : String = "",
                          @SerializedName("Location") var location : String = "",
                          @SerializedName("Range") var range : String = "",
                          @SerializedName("Rebate") var rebate : String = "",
                          @SerializedName("VoteSum") var voteSum : String = "",
                          @SerializedName("Cust_id") var cust_id : String = "",
                          @SerializedName("Coupon_Val") var coupon_Val : ArrayList<String> = ArrayList(),
                          @SerializedName("LessType") var lessType : String = "",
                          @SerializedName("Oil_Types") var oil_Types : ArrayList<String> = ArrayList(),
                          @SerializedName("Service") var service : ArrayList<GASServiceBean> = ArrayList(),
                          @SerializedName("Less_Val") var less_Val : OilPriceBean = OilPriceBean(),
                          @SerializedName("Location_x") var location_x : String = "",
                          @SerializedName("Logo") var logo : String = "",
                          @SerializedName("Location_y") var location_y : String = "",
                          var myLocation_y : String = "",
                          var myLocation_x : String = ""
) : Serializable
