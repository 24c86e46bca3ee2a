package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable pay option; Gson maps JSON keys PayType, PayName and Sort onto the camelCase
 * fields, and sort defaults to 0.
 */
data class SortPayBean(@SerializedName("PayType") var payType: String = "", @SerializedName("PayName") var payName: String = "", @SerializedName("Sort") var sort: Int = 0) : Serializable
