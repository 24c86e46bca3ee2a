package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Only CustomerId is required. SpecialBean must also be Serializable, or serializing a bean whose
 * SpecialMessage list is not empty fails.
 */
data class GASBean(
        var CustomerId: String,//商户id
        var Oil_Types: ArrayList<String> = ArrayList(),//油枪类型
        var FullName: String = "",//商户名称
        var userAccno: String = "",
        var VoteSum: String = "",
        var Location: String = "",//地址
        var Range: String = "",//距离
        var Logo: String = "",//商户logo
        var isExpand: Boolean = false,
        var flag: String = "",
        var JumpLevel: String = "",
        var OnlinePay: String = "",//是否线上加油
        var SpecialMessage:ArrayList<SpecialBean> = ArrayList()//特殊活动
) : Serializable
