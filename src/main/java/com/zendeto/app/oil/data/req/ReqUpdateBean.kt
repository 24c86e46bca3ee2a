package com.zendeto.app.oil.data.req

/**
 * TermType is a val defaulting to "1", so it can be changed only at construction.
 */
data class ReqUpdateBean(
    val TermType: String="1"
) : CustomerIdBean()
