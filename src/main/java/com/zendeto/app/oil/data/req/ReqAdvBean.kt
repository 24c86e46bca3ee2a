package com.zendeto.app.oil.data.req

/**
 * 请求广告接口实体
 */
data class ReqAdvBean (var ScopeType: String = "") : UserIdBean(){

}
