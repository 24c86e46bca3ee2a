/*
 * Request body holding only a required UserId, serialized by Gson as a BodyBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqOpenAccountQuery(@SerializedName("UserId") var userId: String) : BodyBean()
