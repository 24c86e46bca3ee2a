/*
 * Gson request body for a filtered and sorted oil station list query; each annotated property is
 * written under its capitalized JSON key, and the class extends UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Only the two location strings must be supplied; every other filter defaults to an empty string
 * or an empty PriceRange list, which the field notes treat as all. is_top has no annotation, so
 * Gson writes it under its own name.
 */
data class ReqNavigationListBean(
        @SerializedName("Location_x") var location_x: String,
        @SerializedName("Location_y") var location_y: String,
        @SerializedName("FullName") var fullName: String = "",//油站名称
        @SerializedName("Province") var province: String = "",//省份
        @SerializedName("City") var city: String = "",//市
        @SerializedName("District") var district: String = "",//县
        @SerializedName("DefCondition") var defCondition: String = "",//1.搜索距离由低到高2.搜索距离由高到低3.折扣从高到低4.折扣从低到高5.每一公里假定排序升序（距离/折扣升序）
        @SerializedName("IsReduce") var isReduce: String = "",//是否减油奖励 0.否1.是 默认为所有
        @SerializedName("IsLeastCost") var isLeastCost: String = "",//是否满减 0.否1.是 默认为所有
        @SerializedName("Category") var category: String = "",//航信油站分类
        @SerializedName("IsCrossSite") var isCrossSite: String = "",//是否跨平台优惠 1.是 默认为所有
        @SerializedName("PriceRange") var priceRange: ArrayList<String> = ArrayList(),//油价范围,油价范圍。例：PriceRange:['0','4']
        var is_top: String = "",//老铁类型 type 1:品质服务 2:搜客
        @SerializedName("KeyWord") var keyWord: String = "",
        @SerializedName("CouponRange") var couponRange: String = ""//是否选择优惠券
): UserIdBean()
