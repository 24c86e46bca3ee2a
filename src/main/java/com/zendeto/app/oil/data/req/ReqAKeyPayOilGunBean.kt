package com.zendeto.app.oil.data.req

/**
 * 一键加油请求实体类
 */
data class ReqAKeyPayOilGunBean(
        var CustId: String = ""
) : UserIdBean()
