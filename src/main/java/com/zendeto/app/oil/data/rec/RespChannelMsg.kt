/*
 * Response body holding a code and message, each empty by default.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespChannelMsg(
        var code: String="",
        var message: String=""
): WebResponseBody()
