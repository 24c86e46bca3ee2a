/*
 * Represents one message summary parsed by Gson; every field is a string, and status starts as "2"
 * rather than empty when the JSON omits it.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MsgItem(
    @SerializedName("MsgId") var msgId: String = "",
    @SerializedName("Title") var title: String = "",
    @SerializedName("Time") var time: String = "",
    @SerializedName("AuthorName") var authorName: String = "",
    @SerializedName("BriefInfo") var briefInfo: String = "",
    @SerializedName("Status") var status: String = "2"
) : Serializable
