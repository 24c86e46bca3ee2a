package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * UserId and CustId must be given. Amounts are strings, Amount defaults to "0", and Remark cannot
 * change after construction.
 */
data class ReqPayMoney
(
    var UserId: String, //用户ID
    var CustId: String, //客户号
    var PwdResult: String = "", //支付密码backResult返回值
    var RandJnlNo: String = "", //随机数分配流水号
    var Random: String = "", //随机数
    var OilType: String = "",//油品类型
    var Amount: String = "0",//支付金额
    var TransInAmount: String = "",  //充值金额(充值支付时需要的参数)
    val Remark: String = "", //支付备注
    var PayChnId: String = "" //支付渠道

) : BodyBean()
