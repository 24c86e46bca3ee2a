package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Carries only SeqId, kept as a string that defaults to empty.
 */
data class RespHeaderImg(var SeqId: String = "") : WebResponseBody()
