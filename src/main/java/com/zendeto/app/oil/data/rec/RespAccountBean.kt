package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * Amounts and counts are strings that default to empty, so parse them before doing arithmetic and
 * treat empty as absent. Lists default to empty rather than null.
 */
data class RespAccountBean(
        var TotalRechargeAmt: String= "",  //账户总充值（专属消费券）
        var TotalPresentAmt: String= "",  //账户总赠送
        var TotalAmt:String = "",  //购物券总额（通用消费券）
        var TotalGiftAmt:String = "",  //赠送余额
        var  totalPoint: String= "",  //线上收入
        var TAcNoState: String= "", //账户状态
        var AcctExceptionStatus: String= "", //账户状态
        var TotalCount: String= "", //充值笔数
        var RechargeListArr:ArrayList<RechargeBean> = ArrayList(),
        var UnCustList:ArrayList<RechargeBean> = ArrayList(),
        var BankListArr:java.util.ArrayList<BankCardBean> = java.util.ArrayList(),  //绑定银行卡
        var RechargeListTopArr:java.util.ArrayList<RechargeListArrBean> = ArrayList()
): WebResponseBody()
