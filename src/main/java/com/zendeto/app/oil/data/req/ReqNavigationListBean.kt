package com.zendeto.app.oil.data.req

import java.util.ArrayList

/**
 * Only Location_x and Location_y lack defaults, so every caller must supply coordinates. The other
 * filters default to empty strings, which the field comments describe as covering all values.
 */
data class ReqNavigationListBean(
        var Location_x: String,
        var Location_y: String,
        var FullName: String = "",//油站名称
        var Province: String = "",//省份
        var City: String = "",//市
        var District: String = "",//县
        var DefCondition: String = "",//1.搜索距离由低到高2.搜索距离由高到低3.折扣从高到低4.折扣从低到高5.每一公里假定排序升序（距离/折扣升序）
        var IsReduce: String = "",//是否减油奖励 0.否1.是 默认为所有
        var IsLeastCost: String = "",//是否满减 0.否1.是 默认为所有
        var Category: String = "",//航信油站分类
        var IsCrossSite: String = "",//是否跨平台优惠 1.是 默认为所有
        var PriceRange: ArrayList<String> = ArrayList(),//油价范围,油价范圍。例：PriceRange:['0','4']
        var is_top: String = "",//老铁类型 type 1:品质服务 2:搜客
        var KeyWord: String = "",
        var CouponRange: String = ""//是否选择优惠券
): UserIdBean()
