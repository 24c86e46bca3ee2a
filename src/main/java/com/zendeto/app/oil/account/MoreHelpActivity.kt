/*
 * Shows the "More" page, whose refund button asks the server for the user's refund status and
 * opens a screen that depends on that status. A progress dialog covers the request and is closed
 * in both the success and error callbacks before any navigation or toast.
 */
package com.zendeto.app.oil.account

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespRefundStatus
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util

/**
 * 更多页面<br>
 * 类说明：退款
 */
class MoreHelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_help)
        setCommTitle("更多")

    }

    /**
     * Takes a View parameter but ignores it.
     */
    fun refundClick(view: View) {
        refundStatus()
    }


    /**
     * 查询退款状态
     */
    private fun refundStatus() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqRefundStatus(UserIdBean(), object : WebDataSubscriber<RespRefundStatus>() {
            override fun onSuccess(t: ResponseBean?, w: RespRefundStatus?) {
                dismissNetworkDialog()
                // Built once before branching, so status "0", which passes no extras, still
                // computes it.
                val refundAmt = "${Util.formatFen2Yuan(w?.refundAmt)} 元"
                // "0" opens the refund application form. "5" opens the failure screen. "3", any
                // other value and a null response all open RefundStatusActivity with the same
                // extras, so that screen must tell the cases apart by "data".
                when (w?.refund_status) {
                    "0" -> {
                        //未申请申请中---》调到申请页面
                        startActivity(OilCardRefundActivity::class.java)
                    }
                    "5" -> {//退款失败
                        // Unlike the status screen, the failure screen gets no "path" extra.
                        var intent = Intent(this@MoreHelpActivity, RefundFailActivity::class.java)
                        intent.putExtra("data", w?.refund_status)
                        intent.putExtra("amt", refundAmt)//金额
                        intent.putExtra("time", w?.time)//申请时间
                        intent.putExtra("reason", w?.refund_desc)//原因
                        startActivity(intent)
                    }
                    "3" -> {//退款成功
                        var intent = Intent(this@MoreHelpActivity, RefundStatusActivity::class.java)
                        intent.putExtra("data", w?.refund_status)
                        intent.putExtra("amt", refundAmt)
                        intent.putExtra("time", w?.time)//到账时间
                        intent.putExtra("path", w?.path)//到账路径
                        intent.putExtra("reason", w?.refund_desc)
                        startActivity(intent)
                    }
                    else -> {
                        var intent = Intent(this@MoreHelpActivity, RefundStatusActivity::class.java)
                        intent.putExtra("data", w?.refund_status)//审核中
                        intent.putExtra("amt", refundAmt)
                        intent.putExtra("time", w?.time)//到账时间
                        intent.putExtra("path", w?.path)//到账路径
                        intent.putExtra("reason", w?.refund_desc)
                        startActivity(intent)
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // The message may be null when the throwable or its errorMessage is null.
                toastShort(e?.errorMessage)
            }
        })
    }
}
