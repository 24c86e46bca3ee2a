package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field has a default, so a no-argument constructor exists and any field left unset keeps an
 * empty string or list. Counts and ratings are strings.
 */
data class RespOilDetailBean(
    var FullName: String = "",    //加油站名称
    var Location: String = "",  //地址
    var EntBanner: String = "",  //banner
    var Range: String = "",    //商户评分
    var EntTell: String = "",  //加油站电话
    var VoteSum: String = "",  //点评总数
    var ServiceIconUrl: String = "",  //服务IcoUrl
    var JumpLevel: String = "",    //跳转层级
    var OnlinePay: String = "",  //平台启用:0 仅限线下消费
    var AdsenserList: ArrayList<AdsenserListBean> = ArrayList(),
    var SpecialMessage: ArrayList<SpecialMessageBean> = ArrayList(), //优惠信息
    var OilList: ArrayList<OilListBean> = ArrayList(),   //油站产品列表
    var ServiceFree: ArrayList<ServiceFreeBean> = ArrayList(),     //加油站服务
    var ServiceAdded: ArrayList<ServiceAddedBean> = ArrayList()     //便利店服务
) : WebResponseBody()
