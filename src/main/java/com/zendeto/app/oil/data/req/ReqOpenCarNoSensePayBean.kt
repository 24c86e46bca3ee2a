package com.zendeto.app.oil.data.req

/**
 * Both fields default to empty, so set FeelFlag to 1 or 2 before sending.
 */
data class ReqOpenCarNoSensePayBean (
        var CarId: String = "", //车牌号
        var FeelFlag:String = "" //操作标志！！（1 --开通，2--取消）
) : UserIdBean()
