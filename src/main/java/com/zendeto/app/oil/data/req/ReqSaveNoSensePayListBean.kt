package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.app.oil.data.rec.SortPayBean

import java.util.ArrayList

/**
 *免密排序集合
 */
data class ReqSaveNoSensePayListBean(@SerializedName("PaySortList") var paySortList: ArrayList<SortPayBean> = ArrayList()) : UserIdBean()
