/*
 * Holds the gas station detail returned by the server, read by Gson from the JSON keys named in
 * each SerializedName annotation. It carries the station text fields, plus lists of ads, offers,
 * fuel products and free and convenience-store services.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every parameter has a default, so Kotlin also gives this class a no-argument constructor, and
 * keys missing from the reply stay as empty strings or lists. Rating, review count and the
 * OnlinePay flag are kept as strings, so callers must parse them.
 */
data class RespOilDetailBean(
    @SerializedName("FullName") var fullName: String = "",    //加油站名称
    @SerializedName("Location") var location: String = "",  //地址
    @SerializedName("EntBanner") var entBanner: String = "",  //banner
    @SerializedName("Range") var range: String = "",    //商户评分
    @SerializedName("EntTell") var entTell: String = "",  //加油站电话
    @SerializedName("VoteSum") var voteSum: String = "",  //点评总数
    @SerializedName("ServiceIconUrl") var serviceIconUrl: String = "",  //服务IcoUrl
    @SerializedName("JumpLevel") var jumpLevel: String = "",    //跳转层级
    @SerializedName("OnlinePay") var onlinePay: String = "",  //平台启用:0 仅限线下消费
    @SerializedName("AdsenserList") var adsenserList: ArrayList<AdsenserListBean> = ArrayList(),
    @SerializedName("SpecialMessage") var specialMessage: ArrayList<SpecialMessageBean> = ArrayList(), //优惠信息
    @SerializedName("OilList") var oilList: ArrayList<OilListBean> = ArrayList(),   //油站产品列表
    @SerializedName("ServiceFree") var serviceFree: ArrayList<ServiceFreeBean> = ArrayList(),     //加油站服务
    @SerializedName("ServiceAdded") var serviceAdded: ArrayList<ServiceAddedBean> = ArrayList()     //便利店服务
) : WebResponseBody()
