/*
 * Response body of four string fields, each empty by default; token_time is kept as text and is
 * not parsed here.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespELGenBean(var elgpk: String= "", // 产生elgPK
                         var random: String= "", // 生成8位随机数
                         var data_identity: String= "",// 第三方APP签发的具备身份识别能力的凭证
                         var token_time: String= ""// 凭证有效期时间，格式为”yyyyMMddHHmmss”
) : WebResponseBody()
