/*
 * Holds one gun entry read from JSON, mapping capitalised keys such as GunId onto string
 * properties that default to empty.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GunListBean(
    @SerializedName("GunId") var gunId: String = "",
    @SerializedName("GunName") var gunName: String = "",
    @SerializedName("OilNum") var oilNum: String = "",
    @SerializedName("Oiltype") var oiltype: String = ""
) : Serializable
