/*
 * Request body whose two strings Gson serializes under the keys UserId and Id.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Both fields are required, with no defaults.
 */
data class ReqRemoveBankCardBean(@SerializedName("UserId") var userId: String, @SerializedName("Id") var id: String) : BodyBean()
