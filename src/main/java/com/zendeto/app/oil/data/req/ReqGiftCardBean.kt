package com.zendeto.app.oil.data.req

/**
 * 通用ReqBean
 */


data class ReqGiftCardBean(
        var CardCode: String
) : UserIdBean() {
}
