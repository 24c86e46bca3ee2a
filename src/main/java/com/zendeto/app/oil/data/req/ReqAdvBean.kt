package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 请求广告接口实体
 */
data class ReqAdvBean (@SerializedName("ScopeType") var scopeType: String = "") : UserIdBean(){

}
