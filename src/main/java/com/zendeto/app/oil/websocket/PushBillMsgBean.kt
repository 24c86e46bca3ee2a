/*
 * Holds one pushed bill or payment message. Every text field is a string that starts empty,
 * alongside an optional raw INFO JSON object and a nullable string form. The class is
 * Serializable, so instances can go into a Bundle or Intent.
 */
package com.zendeto.app.oil.websocket

import com.google.gson.JsonObject
import java.io.Serializable

class PushBillMsgBean : Serializable {
    var PAY_AMT = ""
    var DISCOUNT_AMT = ""
    var CONSUME_AMT = ""
    var PAY_TIME = ""
    var CODE = ""
    var SELLER = ""
    var MSG = ""
    var TITLE = ""
    var CONTENT = ""
    var ORDERID = ""
    var OrderAmt = ""
    var ORDER_AMT = ""
    var OIL_NUMBER = ""
    var CHIT_DEDUCT_AMT = ""  //可抵扣的红包金额
    var GIFT_AMT = ""
    var LITERS = ""  //升数
    var OIL_TYPE = ""  //油种
    var PLATE_NUMBER = ""  //车牌号
    var PayType:String? = ""
    var INFO: JsonObject? = null
    var infoStr: String? = null
}
