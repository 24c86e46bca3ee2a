package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field, even IfMust and AppSize, is a string defaulting to empty.
 */
data class RecUpdateBean(var ServerVersion:String = "",var AppName :String= "",var Url:String = "" ,var IfMust :String = "",var Txt:String = "",var UpdateTime:String = "",var AppSize:String = ""):WebResponseBody()
