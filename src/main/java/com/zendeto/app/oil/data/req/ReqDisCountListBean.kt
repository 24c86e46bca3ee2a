package com.zendeto.app.oil.data.req

/**
 * 通用ReqBean
 */


data class ReqDisCountListBean(
        var ValidType: String = ""
) : UserIdBean()
