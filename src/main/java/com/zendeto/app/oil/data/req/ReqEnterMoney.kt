/*
 * Gson request body that sends a user id and customer id under the keys UserId and CustId.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqEnterMoney(@SerializedName("UserId") var userId: String,
                         @SerializedName("CustId") var custId: String

) : BodyBean()
