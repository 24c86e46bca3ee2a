/*
 * Carries a real-name reply as a code and message, both defaulting empty.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespRealNameMessage(
    var code:String="",
    var message:String=""
) : WebResponseBody()
