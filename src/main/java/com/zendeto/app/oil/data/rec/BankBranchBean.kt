/*
 * Holds one bank branch with its department name, its DrecCode, and the same BankCode key that
 * BankBean uses, all as strings.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BankBranchBean (
        @SerializedName("DeptName") var deptName:String="",
        @SerializedName("BankCode") var bankCode:String="",
        @SerializedName("DrecCode") var drecCode:String=""
                        ):Serializable
