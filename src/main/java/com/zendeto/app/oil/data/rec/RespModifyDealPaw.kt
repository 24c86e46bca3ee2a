package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

//返回修改交易密码类
data class RespModifyDealPaw(
    var code : String = "",
    var message : String = ""
 ) : WebResponseBody()
