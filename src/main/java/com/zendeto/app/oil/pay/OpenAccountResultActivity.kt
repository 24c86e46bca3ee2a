/*
 * Shows the result of opening an electronic account, driven by the "code" and "data" intent extras
 * read in onCreate. Codes "00" and "01" show success or failure at once. Code "02" queries the
 * server and shows the outcome from the reply's queryStatus inside the asynchronous callback. Any
 * other code, null included, shows the "data" text with the failure image. A successful outcome
 * also writes realNameStatus to the shared user preferences, and each handled outcome calls
 * removeActivity on earlier screens by name.
 */
package com.zendeto.app.oil.pay

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespOpenAccount
import com.zendeto.app.oil.data.req.ReqOpenAccountQuery
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_open_account_success.*

class OpenAccountResultActivity : BaseActivity() {

    // Both fields hold intent extras and stay null when that extra is absent.
    private var status: String? = ""
    private var accountResult: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_account_success)
        setCommTitle("开通电子账户")
        status = intent.getStringExtra("code")
        accountResult = intent.getStringExtra("data")

        // Each handled branch returns early, so the generic failure display at the end of onCreate
        // runs only for codes that match no branch.
        when (status) {

            //开户成功
            "00" -> {
                openAccountStatusTv.text = "电子账户开通成功"
                openAccountStatusTv.setTextColor(Color.parseColor("#1CC48F"))
                payStatusIv.setImageResource(R.mipmap.successful)
                hintLayout.visibility = View.INVISIBLE
                SpManager.getInstance().userPreferences.realNameStatus = "2"
                // Success removes all three earlier screens, while the failure branch below leaves
                // BankCardActivity in place.
                removeActivity("AccountPwdActivity")
                removeActivity("UserIdCardActivity")
                removeActivity("BankCardActivity")
                return
            }
            //开户失败
            "01" -> {
                openAccountStatusTv.text = "开户失败,请换张银行卡尝试"
                payStatusIv.setImageResource(R.mipmap.failure)
                hintLayout.visibility = View.INVISIBLE
                toastShort("开户失败,请换张银行卡尝试")
                removeActivity("AccountPwdActivity")
                removeActivity("UserIdCardActivity")
                return
            }
            //审核中
            "02" -> {
                // The dialog stays up until onSuccess or onError dismisses it, and onCreate
                // returns without waiting for the reply.
                showNetworkDialog()
                RetrofitClientProxy.getInstance().reqOpenAccountQuery(
                    ReqOpenAccountQuery(
                        SpManager.getInstance().userPreferences.customerId
                    ),
                    object : WebDataSubscriber<RespOpenAccount>() {
                        override fun onSuccess(t: ResponseBean?, w: RespOpenAccount?) {
                            dismissNetworkDialog()
                            // A code other than "DS00000" shows the server message as a failure,
                            // but a matching queryStatus below still overwrites that text and
                            // image.
                            if (w?.code != "DS00000") {
                                openAccountStatusTv.text = w?.message
                                payStatusIv.setImageResource(R.mipmap.failure)
                                hintLayout.visibility = View.INVISIBLE

                            }
                            when (w?.queryStatus) {
                                "00" -> {
                                    openAccountStatusTv.text = "电子账户开通成功"
                                    openAccountStatusTv.setTextColor(Color.parseColor("#1CC48F"))
                                    payStatusIv.setImageResource(R.mipmap.successful)
                                    SpManager.getInstance().userPreferences.realNameStatus = "2"
                                    removeActivity("AccountPwdActivity")
                                    removeActivity("UserIdCardActivity")
                                    removeActivity("BankCardActivity")
                                    hintLayout.visibility = View.INVISIBLE
                                }
                                "01" -> {
                                    openAccountStatusTv.text = "开户失败,请换张银行卡尝试"
                                    payStatusIv.setImageResource(R.mipmap.failure)
                                    toastShort("开户失败,请换张银行卡尝试")
                                    removeActivity("AccountPwdActivity")
                                    removeActivity("UserIdCardActivity")
                                    hintLayout.visibility = View.INVISIBLE
                                }
                                "02" -> {
                                    // This is the still-pending outcome, and unlike the other
                                    // outcomes this branch does not set hintLayout to INVISIBLE.
                                    openAccountStatusTv.text = "您的账户正在添加银行卡处理中，请耐心等待"
                                    payStatusIv.setImageResource(R.mipmap.audit)
                                    removeActivity("AccountPwdActivity")
                                    removeActivity("UserIdCardActivity")
                                    removeActivity("BankCardActivity")
                                }
                            }
                        }

                        // On a request failure only the error message is toasted, and the status
                        // text and image keep their layout defaults.
                        override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                            dismissNetworkDialog()
                            toastShort(e?.errorMessage)
                        }
                    })
                return
            }
        }
        // Reached for any code other than "00", "01" or "02", and it shows the raw "data" extra as
        // the failure text.
        openAccountStatusTv.text = accountResult
        payStatusIv.setImageResource(R.mipmap.failure)
        hintLayout.visibility = View.INVISIBLE
    }

    // It takes a View so it can serve as an onClick handler from the layout, and it only closes
    // this screen.
    fun commit(view: View) {
        finish()
    }

}
