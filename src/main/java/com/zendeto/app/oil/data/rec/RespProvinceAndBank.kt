package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Both lists default to empty when constructed without arguments.
 */
data class RespProvinceAndBank(
    var ProvinceList: ArrayList<ProvinceBean> = arrayListOf(),
    var BankList: ArrayList<BankBean> = arrayListOf()
) : WebResponseBody()
