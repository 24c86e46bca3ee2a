package com.zendeto.app.oil.data.rec

import java.io.Serializable

/***
 * 付款方式列表
 */
data class PayChnListBean(var chnname:String, var paychnid:String, var isSelect: Boolean = false):Serializable
