/*
 * Carries a barcode-parse reply as a web response body, with every string field defaulting to
 * empty.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespBarcodeParse (
        var data_identity:String="",//	数据标识
        var qr_type:String="",//	二维码类型：  0店内付，1消费，2充值，3开发票，其余值无效
        var pay_type:String="",//	支付方式：  1支付宝，2微信，3兴店通，其余值无效
        var pay_no:String=""//  付款码/授权码
 ): WebResponseBody()
