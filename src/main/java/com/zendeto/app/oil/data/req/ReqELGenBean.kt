package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * 电子发票
 */

data class ReqELGenBean(
        @SerializedName("Mobile") var mobile: String,
        @SerializedName("DataIdentity") var dataIdentity: String
) : BodyBean()
