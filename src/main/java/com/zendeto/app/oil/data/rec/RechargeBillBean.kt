package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every field is a String defaulting to "", so amounts and times stay as text and an absent value
 * reads as empty, never null.
 */
data class RechargeBillBean(var FullName :String = "",//充值人姓名
                            var OrderType : String = "",//是为自己充值还是别人充值
                            var OrderAmt : String = "",//充值金额
                            var PayAmt : String = "",//支付金额
                            var DiscountAmt : String = "",//减免金额
                            var OrderTime : String = "",//充值时间
                            var OrderId :String = "",//订单号
                            var ChannelType : String = "",//充值类型
                            var OrderStatus : String = "",//充值状态
                            var RechargePayString : String = "") : Serializable//支付类型
