/*
 * Pairs a customer id with a full name and Specialtext, mapped from capitalized JSON keys, each
 * defaulting to an empty String.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RechargeListArrBean(@SerializedName("CustomerId") var customerId : String = "" , @SerializedName("FullName") var fullName : String = "", @SerializedName("Specialtext") var specialtext : String = ""):Serializable//别人充值  传的别人内码
