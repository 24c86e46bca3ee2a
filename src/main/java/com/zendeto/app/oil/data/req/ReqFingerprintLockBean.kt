package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 通用ReqBean
 */


data class ReqFingerprintLockBean(
        @SerializedName("DataIdentity") var dataIdentity: String="",
        var status: String="" //0解独锁1上锁

) : UserIdBean()
