/*
 * Extends BodyBean with a single required userId, sent as UserId.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqRefundStatus(
        @SerializedName("UserId") var userId:String
) :BodyBean()
