/*
 * Gson reads an appraisal response here: CommentList becomes CommentListBean entries, and TotalNum
 * becomes an integer that has no default value.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespOilAppraiseBean(
        @SerializedName("CommentList") var commentList: ArrayList<CommentListBean> = ArrayList(),
        @SerializedName("TotalNum") var totalNum: Int
) : WebResponseBody()
