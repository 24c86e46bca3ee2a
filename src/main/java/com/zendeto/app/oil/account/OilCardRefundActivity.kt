/*
 * Shows the user's fuel-card balance and voucher count and lets them apply for a refund. onCreate
 * fills in the phone and name from SpManager and hides the refund button. Every onResume then
 * chains userInfo followed by refundStatus, so the button and the amount track the latest server
 * state. The refund button opens RefundDescriptionDialog; confirming it calls refundReq, which
 * opens RefundStatusActivity on success. Each request shows the network dialog first and dismisses
 * it in both its success and error callbacks.
 */
package com.zendeto.app.oil.account

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespRefundStatus
import com.zendeto.app.oil.data.rec.RespUserInfoBean
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.personal.UserInfoHelper
import com.zendeto.app.oil.randmonkeyboard.RefundDescriptionDialog
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_oil_card_refund.*

/**
 * 加油卡退款
 */
class OilCardRefundActivity : BaseActivity() {

    // Kept so that a second tap can cancel the dialog already open before creating a new one.
    private var refundDescriptionDialog: RefundDescriptionDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil_card_refund)
        setCommTitle("退款")
        // Stays hidden until refundStatus receives a status that allows a refund.
        refundBtn.visibility = View.GONE
        userPhoneTv.text = Util.formatPhoneNum(SpManager.getInstance().userPreferences.phoneNum)
        // A null userName falls back to the unverified-account text; userInfo may overwrite this
        // label later.
        userNameTv.text = SpManager.getInstance().userPreferences.userName ?: "账户未实名"
    }

    override fun onResume() {
        super.onResume()
        // Runs again each time the screen returns to the foreground, for example after coming back
        // from RefundStatusActivity, so the status is requested anew.
        userInfo()
    }

    private fun refundStatus() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqRefundStatus(UserIdBean(), object : WebDataSubscriber<RespRefundStatus>() {
            override fun onSuccess(t: ResponseBean?, w: RespRefundStatus?) {
                dismissNetworkDialog()
                // Only refund_status "4" or "0" shows the apply button. Any other value, or a null
                // body, hides it. The listener is set again on each success, replacing the
                // previous one.
                if (w?.refund_status == "4" || w?.refund_status == "0") {
                    refundBtn.visibility = View.VISIBLE
                    refundBtn.text = "申请退款"
                    refundBtn.setOnClickListener {
                        //申请退款
                        rDescriptionDialog()
                    }
                } else {
                    refundBtn.visibility = View.GONE
                }

                // Status "3" replaces the balance written by userInfo with refundAmt.
                if (w?.refund_status == "3") {
                    amtTv.text = "${Util.formatFen2Yuan(w?.refundAmt)} 元"
                }

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // A failed status request hides the button without showing a toast.
                refundBtn.visibility = View.GONE
            }
        })
    }

    private fun userInfo() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqUserInfo(ReqUserIdBean(SpManager.getInstance().userPreferences.customerId),
                object : WebDataSubscriber<RespUserInfoBean>() {
                    override fun onSuccess(t: ResponseBean?, w: RespUserInfoBean?) {
                        dismissNetworkDialog()
                        UserInfoHelper.saveUserInfo(w)
                        giftNumTv.text = "${w?.giftTicketNum}张"
                        amtTv.text = "${Util.formatFen2Yuan(w?.rechargeAmt)} 元"
                        // certStatus "1" overrides whatever name the preferences supplied.
                        if (w?.certStatus == "1") {
                            userNameTv.text = "账户未实名"
                        }
                        // The status request is sent only after user info succeeds; on error it is
                        // skipped, so the button keeps whatever state it had before.
                        refundStatus()
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }
                })
    }

    fun rDescriptionDialog() {
        // Cancels any earlier dialog before a new one replaces the reference.
        if (refundDescriptionDialog != null) {
            refundDescriptionDialog?.cancel()
        }
        refundDescriptionDialog = RefundDescriptionDialog(this)
        refundDescriptionDialog?.keyListener = (object : RefundDescriptionDialog.KeyListener {
            override fun onDone(keyId: Int) {
                // Only onDone sends the refund request; closing the dialog does nothing.
                refundReq()
            }

            override fun onClose(keyId: Int) {

            }
        })
        refundDescriptionDialog?.show()
    }

    private fun refundReq() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqRefundOilCard(ReqUserIdBean(SpManager.getInstance().userPreferences.customerId),
                object : WebDataSubscriber<WebResponseBody>() {
                    override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                        dismissNetworkDialog()
                        val it = Intent(this@OilCardRefundActivity, RefundStatusActivity::class.java)
                        // The status screen receives a fixed "1", together with the amount text
                        // below.
                        it.putExtra("data", "1")
                        // This passes whatever amtTv displays at that moment, including the
                        // trailing " 元". The value is the refundAmt if the last status was "3",
                        // otherwise the rechargeAmt from userInfo.
                        it.putExtra("amt", amtTv.text)  //退款总额
                        startActivity(it)
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }
                })
    }

}
