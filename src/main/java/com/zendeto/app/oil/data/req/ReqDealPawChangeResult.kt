package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * 处理交易密码修改的结果
 */
data class ReqDealPawChangeResult(
        @SerializedName("UserId") var userId: String = "", //用户id
        var md_type: String = ""  //密码修改类型
) : BodyBean() {
}
