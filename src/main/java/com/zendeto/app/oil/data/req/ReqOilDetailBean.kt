package com.zendeto.app.oil.data.req

/**
 * Every field defaults to an empty string, so it constructs with no arguments.
 */
data class ReqOilDetailBean(
        var CustId: String = "",
        /**
         * 当前位置经度
         */
        var Location_x: String = "",
        /**
         * 当前位置纬度
         */
        var Location_y: String = ""
) : UserIdBean()
