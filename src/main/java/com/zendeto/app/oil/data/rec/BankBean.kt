/*
 * Holds a bank's name and code, which Gson maps from the capitalised BankName and BankCode JSON
 * keys.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BankBean (
        @SerializedName("BankName") var bankName:String="",
        @SerializedName("BankCode") var bankCode:String=""
                    ):Serializable
