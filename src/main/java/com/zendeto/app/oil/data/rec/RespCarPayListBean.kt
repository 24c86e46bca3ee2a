package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Flags are strings: the first two use 0 for no, the next two use 2, so test for "1".
 */
data class RespCarPayListBean(var bank_card_flag: String= "",    // 记名卡支付标志是否开通 1是 0否
                              var car_flag: String= "",            // 车牌是否绑定 1是 0否
                              var no_feel_flag: String= "",       // 免密支付标志是否开通 1是 2否
                              var protocol_flag: String= "",      //  签约标志是否开通 1是 2否
                              var fee_info: String="0") : WebResponseBody()   //  最大手续费
