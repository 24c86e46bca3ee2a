package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

//获取支持的银行列表

data class RespSupportBankList(
        var banklist: ArrayList<SupportBankBean> = ArrayList()
) : WebResponseBody()
