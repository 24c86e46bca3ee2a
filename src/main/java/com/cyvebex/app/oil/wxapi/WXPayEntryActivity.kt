/*
 * Receives WeChat payment results, which the shared WxApi instance passes to onResp. A response of
 * type 5 is sorted by error code. Success opens the recharge success page with order details
 * parsed from extData. Cancel asks the server to cancel the order and closes once the server
 * answers. Any other code opens the failure page and also sends the cancel request. Responses of
 * other types simply close the screen.
 */
package com.cyvebex.app.oil.wxapi

import android.content.Intent
import android.os.Bundle

import com.zendeto.app.oil.data.req.ReqCancelPayOrder
import com.zendeto.app.oil.recharge.RechargeFailActivity
import com.zendeto.app.oil.recharge.RechargeSuccessActivity
import com.zendeto.app.oil.share.WxApi
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.cyvebex.app.oil.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 在包名为 wxapi 包名目录下设置微信支付回调Activity的名字为 WXPayEntryActivity
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_result)
        WxApi.api()?.handleIntent(intent, this)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the latest callback intent, and handleIntent then
        // dispatches that intent to onResp.
        setIntent(intent)
        WxApi.api()?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == 5) { //0 成功 展示成功页面
            when {
                resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL -> { // 支付取消 服务端
                    // Returns before the finish() below, so the screen stays open behind a
                    // progress dialog until the cancel request answers.
                    finishActivity(resp, true)
                    return
                }
                resp.errCode == BaseResp.ErrCode.ERR_OK -> {//支付成功
                    if (resp is PayResp) {
                        val intent = Intent(this, RechargeSuccessActivity::class.java)
                        // extData is read as fields joined by "==". For "A1==T==100" the extras
                        // are orderId A1, orderTime T and orderAmount 100. For a plain "A1" only
                        // orderId is set, and orderTime falls back to the current time.
                        val split = resp.extData.split("==")
                        if (split.isNotEmpty()) {
                            intent.putExtra("orderId", split[0]) //订单id
                        }
                        if (split.size > 1) { //系统支付订单时间
                            intent.putExtra("orderTime", split[1])
                        } else {
                            intent.putExtra("orderTime", Util.formatTime(System.currentTimeMillis()))
                        }
                        if (split.size > 2) { // order amount in fen, put third by RechargeActivity
                            intent.putExtra("orderAmount", split[2])
                        }
                        startActivity(intent)
                    }
                }
                else -> { //支付失败
                    // -1 支付失败 展示失败页面
                    val intent = Intent(this, RechargeFailActivity::class.java)
                    intent.putExtra("code", resp.errCode.toString())
                    intent.putExtra("message", resp.errStr)
                    startActivity(intent)
                    // With isFinish false the cancel request runs without a dialog and its
                    // callbacks do not finish, so the finish() below closes the screen right away.
                    finishActivity(resp, false)
                }
            }
        }
        // Reached by the success and failure branches and by responses of any other type; the
        // cancel branch has already returned.
        finish()
    }

    /**
     * Sends a cancel request for the order named in extData. Only when isFinish is true does it
     * show the network dialog and close the screen, in both onSuccess and onError, so a failed
     * request still closes it. A response that is not a PayResp sends nothing.
     */
    private fun finishActivity(resp: BaseResp, isFinish: Boolean) {
        if (resp is PayResp) { // 订单取消状态
            isFinish.run {
                if (this) {
                    showNetworkDialog()
                }
            }
            // Only the order id, the part of extData before any "==", is passed as the order to cancel.
            RetrofitClientProxy.getInstance().reqCancelPayOrder(ReqCancelPayOrder(resp.extData.split("==")[0], "3"), object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                    isFinish.run {
                        if (this) {
                            finish()
                            dismissNetworkDialog()
                        }
                    }
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    isFinish.run {
                        if (this) {
                            finish()
                            dismissNetworkDialog()
                        }
                    }
                }
            })
        }
    }
}
