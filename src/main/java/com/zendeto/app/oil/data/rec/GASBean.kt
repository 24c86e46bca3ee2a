/*
 * Carries one merchant entry: Gson fills the annotated fields from the JSON keys named in
 * SerializedName, and Serializable lets the object be passed through Java serialization.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * userAccno, isExpand and flag have no SerializedName, so Gson matches them by their Kotlin names;
 * every field is a mutable var.
 */
data class GASBean(
        @SerializedName("CustomerId") var customerId: String,//商户id
        @SerializedName("Oil_Types") var oil_Types: ArrayList<String> = ArrayList(),//油枪类型
        @SerializedName("FullName") var fullName: String = "",//商户名称
        var userAccno: String = "",
        @SerializedName("VoteSum") var voteSum: String = "",
        @SerializedName("Location") var location: String = "",//地址
        @SerializedName("Range") var range: String = "",//距离
        @SerializedName("Logo") var logo: String = "",//商户logo
        var isExpand: Boolean = false,
        var flag: String = "",
        @SerializedName("JumpLevel") var jumpLevel: String = "",
        @SerializedName("OnlinePay") var onlinePay: String = "",//是否线上加油
        @SerializedName("SpecialMessage") var specialMessage:ArrayList<SpecialBean> = ArrayList()//特殊活动
) : Serializable
