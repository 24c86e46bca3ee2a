package com.zendeto.app.oil.data.req

/**
 * 通用ReqBean
 */


data class ReqFingerprintLockBean(
        var DataIdentity: String="",
        var status: String="" //0解独锁1上锁

) : UserIdBean()
