/*
 * Request body holding QR code strings; the list starts empty.
 */
package com.zendeto.app.oil.data.req

data class ReqPreOrderStatus
(
    var qrCodeList: ArrayList<String> = arrayListOf()  // 二维码内容

) : UserIdBean()
