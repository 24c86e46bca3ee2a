package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * PayAmt is kept as text; no numeric parsing happens here.
 */
data class RespAKeyPayParamsBean(var PayTime:String = "",var OrderId :String = "" ,var PayAmt :String = "") : WebResponseBody()
