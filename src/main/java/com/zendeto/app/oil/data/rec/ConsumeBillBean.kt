package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field has a default, so a no-argument constructor also exists. Amounts and litres are
 * plain strings that stay empty when unset, so callers must handle empty before parsing them as
 * numbers.
 */
data class ConsumeBillBean(

        var FullName:String = "",//加油站
        var PayTime:String = "",//支付时间
        var PayType:String = "",//支付方式
        var OrderAmt:String = "",//消费金额
        var PayAmt:String = "",//实际支付
        var ConsumePayString:String = "",//支付方式组合
        var PayMent:String = "",//钱包
        var DiscountAmt:String = "",//智惠币
        var GiftAmt:String = "",//消费赠送
        var chit_deduct_amt:String = "",//储值购油抵扣
        var bank_card_amt:String = "",//绑定卡支付
        var coupon_trans_amt:String = "",//传能抵扣卷
        var OrderStatus:String = "",//订单状态
        var GoodsName:String = "",
        var OrderType:String = "",
        var OilSite:String = "",
        var OrderId:String = "",
        var liters:String = "",//加油公升数
        var oil_number:String = "",
        var top_boy:String = "",//车辆服务费
        var plate_number:String = "",//车牌号
        var trdList:ArrayList<TrdListBean> = arrayListOf(),//充值流水转入，转出，闪愿抵扣
        var estimate:String = ""//预计返公里
) : WebResponseBody()
