package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Holds code and message like RespChannelMsg, plus ChannelJnlNo; all default to empty.
 */
data class RespClearIIAccount(var code: String ="",
                              var message: String ="",
                              var ChannelJnlNo: String ="") : WebResponseBody()
