package com.zendeto.app.oil.data.req

/**
 * Generated equals, hashCode and copy cover only TokenId, not properties inherited from
 * UserIdBean.
 */
data class ReqLoginOutBean(
        var TokenId: String
) : UserIdBean()
