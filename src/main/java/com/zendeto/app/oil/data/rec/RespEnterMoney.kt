package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * Every field has a default, so a no-argument constructor exists and lists start empty, never
 * null.
 */
data class RespEnterMoney(
		var Oil_Types		: ArrayList<String> = arrayListOf(),	//油品列表
		var ListGasoline	: ArrayList<Reduce> = arrayListOf(),
		var ListDiesel		: ArrayList<Reduce> = arrayListOf(),
		var Service			: ArrayList<ServiceBean> = arrayListOf(),
		var PayChnList		: ArrayList<PayChnListBean> = arrayListOf(),
		var EntTell			: String = "",
		var Address			: String = "",
		var EntName			: String = "",
		var Detail			: String = "",
		var IconUrl			: String = ""
): WebResponseBody()
