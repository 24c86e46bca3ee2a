/*
 * Receives the result of a close-order request and discards it: both the success and the error
 * callbacks are empty, so nothing on screen reacts.
 */
package com.zendeto.app.oil.pay

import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

/**
 * 关闭订单
 */
class ClosePayOrderSubscriber : WebDataSubscriber<WebResponseBody>() {

    override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
    }

    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
    }
}
