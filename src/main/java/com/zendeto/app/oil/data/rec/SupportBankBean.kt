package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Description : 支持的消费银行卡实体类
 */

data class SupportBankBean (
		var bankcode : String = "",
		var bankname : String = "",
		var short_name : String = "",
		var pic_url : String = ""
) : Serializable
