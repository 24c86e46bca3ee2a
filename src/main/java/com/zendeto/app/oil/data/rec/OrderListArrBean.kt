package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field defaults to an empty string or empty list, so the class also has a no-argument
 * constructor and never starts with nulls. Amounts and times are strings, so sums or comparisons
 * must parse them first.
 */
data class OrderListArrBean(
    //姓名
    var FullName: String = "",
    //加油卡名称
    var OilCardName: String = "",
    //支付时间
    var PayTime:String="",
    //订单类型
    var OrderType:String="",
    //支付方式
    var PayType: String = "",
    //订单金额
    var OrderAmt:String= "",
    //需付金额
    var PayAmt:String = "",
    //优惠金额(油洗服务优惠)
    var DiscountAmt:String = "",
    //优惠金额（油卡赠送）
    var GiftAmt:String = "",
    //优惠金额（交易消费）
    var CouponTransAmt:String = "",
    //状态
    var OrderStatus: String = "",
    //订单号
    var OrderId:String = "",
    //油站
    var OilSite:String = "",
    //加油量
    var OilNumber:String = "",
    //油号
    var OilType: String = "",
    //加油量
    var Estimate: String = "",
    //实付现金
    var PayMent:String="",
    //油卡号
    var OilAccNo:String= "",
    //消费涵盖的金额
    var ConsumePayString: String = "",
    //消费来源
    var EntType:String =  "",
    //动态参数
    var TrdList:ArrayList<TrdListBean> = arrayListOf()
):WebResponseBody()
