package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * @param min_amount 最小金额
 * @param compon_title 卡名称
 * @param compon_count 可用张数
 */
data class Reduce(var max_reduce_cost: String = "",
                  var min_amount: String = "",
                  var compon_title: String = "",
                  var compon_count: String = "",
                  var ticket_list: ArrayList<TicketBean> = arrayListOf()) : Serializable
