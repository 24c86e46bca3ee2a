package com.zendeto.app.oil.data.req

/**
 * 关于请求实体类
 */
data class ReqAbout(
        // 专区分类，默认为 "1"
        var Type: String = "1"
) : UserIdBean()
