/*
 * Request body sending a user id and pay password under keys "UserId" and "PAYPWD".
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqCheckPayPwd(@SerializedName("UserId") var userId:String,
                          @SerializedName("PAYPWD") var payPwd:String=""):BodyBean()
