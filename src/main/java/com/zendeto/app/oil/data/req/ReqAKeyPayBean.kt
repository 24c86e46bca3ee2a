package com.zendeto.app.oil.data.req

/**
 * 一键加油请求实体类
 */
data class ReqAKeyPayBean(
        var Location_x: String = "",
        var Location_y: String = ""
) : UserIdBean()
