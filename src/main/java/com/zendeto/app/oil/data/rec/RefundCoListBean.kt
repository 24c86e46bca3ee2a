package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * 退款记录类
 */
data class RefundCoListBean(var enterprise_name: String = "",
                            var oil_card_name:String = "",
                            var oil_card_name_no: String = "", //卡尾号
                            var info: ArrayList<RefundBillBean> = arrayListOf()
) : Serializable
