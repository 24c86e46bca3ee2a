/*
 * Shows why a refund failed, using the time and reason passed in as intent extras, and offers two
 * ways out. Pressing back asks the server to reset the refund status and, on success, replaces
 * this screen with OilCardRefundActivity. refundClick instead confirms a retry and resubmits the
 * refund for the stored customer id, moving to RefundStatusActivity when the request succeeds.
 * Each request shows the network dialog first and dismisses it in both callbacks.
 */
package com.zendeto.app.oil.account

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_refund_fail.*

class RefundFailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_fail)
        setCommTitle("加油卡退款")

        timeTv.text = intent.getStringExtra("time")
        statusBtn.visibility = View.GONE
        statusBtn.setOnClickListener {
            refundClick()
        }
        refundFailReasonTv.text = intent.getStringExtra("reason") ?: ""

    }

    // Back does not close the screen directly; the activity finishes only when resetRefundStatus
    // gets a reply, whether success or error.
    override fun onBack(v: View?) {
        resetRefundStatus()
    }

    private fun refundClick() {
        // Cancelling the retry prompt finishes this activity as well as the dialog.
        getDialogHelper().alert("温馨提示", "是否重新发起退款？", "取消"
                , DialogInterface.OnClickListener { di, i ->
            di.dismiss()
            finish()
        }, "确定",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    showNetworkDialog()
                    RetrofitClientProxy.getInstance().reqRefundOilCard(
                            ReqUserIdBean(SpManager.getInstance().getUserPreferences().customerId), object : WebDataSubscriber<WebResponseBody>() {
                        override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                            dismissNetworkDialog()
                            val intent = Intent(this@RefundFailActivity, RefundStatusActivity::class.java)
                            intent.putExtra("data", "1")
                            startActivity(intent)
                            finish()
                        }

                        override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                            dismissNetworkDialog()
                            // When a retry fails, the user stays on this screen and sees the error
                            // message from the response as a short toast.
                            toastShort(e?.errorMessage)
                        }

                    })
                })

    }


    private fun resetRefundStatus() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqResetRefundStatus(UserIdBean(), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                startActivity(OilCardRefundActivity::class.java)
                finish()
                // This is called after finish so that the custom animation applies to leaving this
                // screen.
                overridePendingTransition(R.anim.push_rigt_out, R.anim.push_right_in)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // A failed reset still closes the screen, but without opening the refund form.
                finish()
            }
        })
    }


}
