package com.zendeto.app.oil.data.req

import com.zendeto.app.oil.data.rec.SortPayBean

import java.util.ArrayList

/**
 *免密排序集合
 */
data class ReqSaveNoSensePayListBean(var PaySortList: ArrayList<SortPayBean> = ArrayList()) : UserIdBean()
