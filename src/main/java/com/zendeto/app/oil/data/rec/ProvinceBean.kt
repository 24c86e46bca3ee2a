/*
 * Serializable province name and code, which Gson maps from the JSON keys ProvinceName and
 * ProvinceCode.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProvinceBean(@SerializedName("ProvinceName") var provinceName:String = "",@SerializedName("ProvinceCode") var provinceCode:String = ""):Serializable
