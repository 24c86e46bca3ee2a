/*
 * Gson fills this response body by matching each @SerializedName key, such as "Oil_Types" or
 * "PayChnList", to a mutable property; it also carries whatever WebResponseBody adds.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these empty values.
 */
data class RespEnterMoney(
		@SerializedName("Oil_Types") var oil_Types		: ArrayList<String> = arrayListOf(),	//油品列表
		@SerializedName("ListGasoline") var listGasoline	: ArrayList<Reduce> = arrayListOf(),
		@SerializedName("ListDiesel") var listDiesel		: ArrayList<Reduce> = arrayListOf(),
		@SerializedName("Service") var service			: ArrayList<ServiceBean> = arrayListOf(),
		@SerializedName("PayChnList") var payChnList		: ArrayList<PayChnListBean> = arrayListOf(),
		@SerializedName("EntTell") var entTell			: String = "",
		@SerializedName("Address") var address			: String = "",
		@SerializedName("EntName") var entName			: String = "",
		@SerializedName("Detail") var detail			: String = "",
		@SerializedName("IconUrl") var iconUrl			: String = ""
): WebResponseBody()
