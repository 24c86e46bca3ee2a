/*
 * Carries a reply's code and message plus ChannelJnlNo, Status, Reason and AuditStatus strings.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * code and message lack SerializedName, so their JSON keys are those lowercase names.
 */
data class RespModifyBankPhoneNumNoCodeProgress(
    var code : String = "",
    var message : String = "",
    @SerializedName("ChannelJnlNo") var channelJnlNo : String = "" ,
    @SerializedName("Status") var status:String = "",
    @SerializedName("Reason") var reason:String = "",
    @SerializedName("AuditStatus") var auditStatus:String = ""
) : WebResponseBody()
