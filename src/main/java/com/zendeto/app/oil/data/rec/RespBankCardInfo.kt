/*
 * Response body with code and message plus nine card fields, each read from the capitalised JSON
 * key named in its SerializedName annotation.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Flags such as IsSupportOpenAccount, NeedUploadFlag and UploadedFlag are kept as raw strings, so
 * callers compare their text rather than test booleans.
 */
data class RespBankCardInfo(
    var code: String = "",
    var message: String = "",
    @SerializedName("ChannelJnlNo") var channelJnlNo: String = "",
    @SerializedName("BankInnerFlag") var bankInnerFlag: String = "",
    @SerializedName("CardBin") var cardBin: String = "",
    @SerializedName("BankName") var bankName: String = "",
    @SerializedName("BankInnerPath") var bankInnerPath: String = "",
    @SerializedName("IsSupportOpenAccount") var isSupportOpenAccount: String = "",
    @SerializedName("CardType") var cardType: String = "",
    @SerializedName("NeedUploadFlag") var needUploadFlag: String = "",
    @SerializedName("UploadedFlag") var uploadedFlag: String = ""
) : WebResponseBody()
