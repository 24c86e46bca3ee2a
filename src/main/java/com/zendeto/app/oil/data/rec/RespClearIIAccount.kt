/*
 * Response body holding code, message and channelJnlNo, the last read from JSON key ChannelJnlNo;
 * all start empty.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespClearIIAccount(var code: String ="",
                              var message: String ="",
                              @SerializedName("ChannelJnlNo") var channelJnlNo: String ="") : WebResponseBody()
