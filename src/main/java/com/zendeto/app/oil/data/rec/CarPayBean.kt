/*
 * Holds one bound bank card record with every field required and no defaults, each mapped to an
 * explicit @SerializedName key.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CarPayBean(
        @SerializedName("Id") var id: String,
        @SerializedName("BankName") var bankName: String,
        @SerializedName("BindCardno") var bindCardno: String,
        @SerializedName("PayPrior") var payPrior: String,
        @SerializedName("BinTime") var binTime: String
) : Serializable
