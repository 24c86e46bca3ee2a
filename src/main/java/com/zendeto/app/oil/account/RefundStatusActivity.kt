/*
 * Shows where a refund stands as up to three progress steps and runs the steps that cancel or
 * confirm it. onCreate paints a status code from the launch intent through checkStatus;
 * refundStatus can fetch a fresh status from the server and repaint it the same way. Confirming a
 * refund fills the single checkRefundPwd request in a fixed order: customer id at construction,
 * payPath in onCreate, bank codes from the bank picker, random values from getRandomNumSuccess,
 * then the typed password from the keyboard. checkPayPwd then sends it. Every network call shows
 * the progress dialog first and hides it in both callbacks.
 */
package com.zendeto.app.oil.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.rec.RespRefundStatus
import com.zendeto.app.oil.data.req.ReqCheckRefundPwd
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
import com.zendeto.app.oil.randmonkeyboard.BankPwdDialog
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.framework.sharedpreferences.SpManager

class RefundStatusActivity : BaseActivity(), RandomNumCallback {
    /**
     * Built when the activity object is constructed, so the customer id is read before onCreate
     * runs; the confirm flow adds the other fields later.
     */
    private val checkRefundPwd = ReqCheckRefundPwd(SpManager.getInstance().userPreferences.customerId)
    /**
     * Holds the last code passed to checkStatus, including a null or empty code that matches no
     * branch.
     */
    private var refundStatus: String? = ""
    /**
     * The password keyboard currently in use; null until dialog() first runs and replaced on each
     * later call.
     */
    private var bankPwdDialog: BankPwdDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_status)
        setCommTitle("加油卡退款")
        // Missing extras become empty strings; an empty status matches no branch in checkStatus,
        // so the step views keep their layout state.
        val data = intent.getStringExtra("data") ?: ""
        val amt = intent.getStringExtra("amt") ?: ""
        val time = intent.getStringExtra("time") ?: ""
        checkRefundPwd.payPath = intent.getStringExtra("path") ?: ""
        findViewById<TextView>(R.id.timeTv).text = time
        findViewById<TextView>(R.id.amtTv).text = amt
        findViewById<LinearLayout>(R.id.refundBillLayout).setOnClickListener { startActivity(RefundBillListActivity::class.java) }
        // Hidden at start; checkStatus shows it again for codes "2", "3" and "4".
        findViewById<LinearLayout>(R.id.refundBillLayout).visibility = View.GONE
        // Passes payPath so the status-3 confirm button can choose between the bank picker and the
        // password keyboard.
        checkStatus(data, checkRefundPwd.payPath)
    }

    fun refundStatus() {
        showNetworkDialog()
        // Fetches the current status and amount, then repaints. For example, refund_status "3"
        // with path "1" makes the confirm button open the bank picker.
        RetrofitClientProxy.getInstance().reqRefundStatus(UserIdBean(), object : WebDataSubscriber<RespRefundStatus>() {
            override fun onSuccess(result: ResponseBean?, w: RespRefundStatus?) {
                dismissNetworkDialog()
                // The amount view is updated before the status branch, so it shows the server
                // value even when the fail screen opens.
                val amt = "${Util.formatFen2Yuan(w?.refundAmt)} 元"
                findViewById<TextView>(R.id.amtTv).text = amt
                // A null response gives a null status, which takes the else branch;
                // checkStatus(null, null) then changes no step views.
                when(w?.refund_status){//退款状态 1待审核 2待退款 3待确认 4成功 5失败
                    "5"->{
                        val intent = Intent(this@RefundStatusActivity, RefundFailActivity::class.java)
                        intent.putExtra("data", w.refund_status)
                        intent.putExtra("amt", amt)
                        intent.putExtra("time", w.time)
                        intent.putExtra("reason", w.refund_desc)
                        // The fail screen opens on top of this one; this screen is not finished
                        // here.
                        startActivity(intent)
                    }
                    else -> checkStatus(w?.refund_status, w?.path)
                }
            }

            override fun onError(throwable: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(throwable?.errorMessage)
            }
        })
    }

    /**
     * Each branch sets only the views it names; any view a branch leaves out keeps the state an
     * earlier call or the layout gave it.
     */
    private fun checkStatus(data: String?, path: String?) {//退款状态 1待审核 2待退款 3待确认 4成功 5失败
        refundStatus = data
        when (data) {
            "1" -> {
                findViewById<LinearLayout>(R.id.refundBillLayout).visibility = View.GONE
                findViewById<ImageView>(R.id.dotIv1).setImageResource(R.drawable.red_dot_drawable)
                findViewById<TextView>(R.id.statusTv1).setTextColor(Color.parseColor("#ee4035"))
                findViewById<Button>(R.id.statusBtn).visibility = View.VISIBLE
                findViewById<Button>(R.id.statusBtn).text = "取消退款"
                // Cancelling is offered only while the refund is at code "1".
                findViewById<Button>(R.id.statusBtn).setOnClickListener { cancelRefund() }
                findViewById<TextView>(R.id.statusTv).text = "退款申请已提交，请耐心等待客服审核"
                findViewById<TextView>(R.id.stepTipsTv).text = "审核中"
            }
            "2" -> {
                findViewById<LinearLayout>(R.id.refundBillLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.dotIv1).setImageResource(R.drawable.green_dot_drawable)
                findViewById<TextView>(R.id.statusTv1).setTextColor(Color.parseColor("#1CC48F"))
                findViewById<TextView>(R.id.statusTv1).text = "审核完成"
                findViewById<ImageView>(R.id.dotIv2).setImageResource(R.drawable.red_dot_drawable)
                findViewById<TextView>(R.id.statusTv2).setTextColor(Color.parseColor("#ee4035"))
                findViewById<TextView>(R.id.statusTv2).text = "受理中"
                findViewById<Button>(R.id.statusBtn).visibility = View.GONE
                findViewById<TextView>(R.id.statusTv).text = "客服已经在快马加鞭处理您的退款，请耐心等待！"
                findViewById<TextView>(R.id.stepTipsTv).text = "受理中"
            }
            "3" -> {
                findViewById<LinearLayout>(R.id.refundBillLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.dotIv1).setImageResource(R.drawable.green_dot_drawable)
                findViewById<TextView>(R.id.statusTv1).setTextColor(Color.parseColor("#1CC48F"))
                findViewById<TextView>(R.id.statusTv1).text = "审核完成"
                findViewById<ImageView>(R.id.dotIv2).setImageResource(R.drawable.green_dot_drawable)
                findViewById<TextView>(R.id.statusTv2).setTextColor(Color.parseColor("#1CC48F"))
                findViewById<TextView>(R.id.statusTv2).text = "受理完成"
                findViewById<ImageView>(R.id.dotIv3).setImageResource(R.drawable.red_dot_drawable)
                findViewById<TextView>(R.id.statusTv3).setTextColor(Color.parseColor("#ee4035"))
                findViewById<TextView>(R.id.statusTv3).text = "待出金"
                findViewById<Button>(R.id.statusBtn).visibility = View.VISIBLE
                findViewById<Button>(R.id.statusBtn).text = "确认退款"
                findViewById<Button>(R.id.statusBtn).setOnClickListener {
                    // Path "1" or "2" needs a bank chosen first (request 112, handled in
                    // onActivityResult); any other path, including empty, goes straight to the
                    // password keyboard.
                    if ("1" == path || "2" == path) {
                        startActivityForResult(Intent(this, BankCodeSelectActivity::class.java), 112)
                    } else {
                        dialog()
                    }
                }
                findViewById<TextView>(R.id.statusTv).text = "部分退款金额已退至二类账户，是否确认退至银行卡？"
                findViewById<TextView>(R.id.stepTipsTv).text = "确认退款"
            }
            "4" -> {
                // The reset request runs asynchronously, so this branch repaints at once; if the
                // reset fails, resetRefundStatus closes the screen.
                resetRefundStatus()
                findViewById<LinearLayout>(R.id.refundBillLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.dotIv1).setImageResource(R.drawable.green_dot_drawable)
                findViewById<TextView>(R.id.statusTv1).setTextColor(Color.parseColor("#1CC48F"))
                findViewById<TextView>(R.id.statusTv1).text = "审核完成"
                findViewById<ImageView>(R.id.dotIv2).setImageResource(R.drawable.green_dot_drawable)
                findViewById<TextView>(R.id.statusTv2).setTextColor(Color.parseColor("#1CC48F"))
                findViewById<TextView>(R.id.statusTv2).text = "受理完成"
                findViewById<ImageView>(R.id.dotIv3).setImageResource(R.drawable.green_dot_drawable)
                findViewById<TextView>(R.id.statusTv3).setTextColor(Color.parseColor("#1CC48F"))
                findViewById<TextView>(R.id.statusTv3).text = "退款完成"
                findViewById<TextView>(R.id.statusTv).text = "本次退款已完成，如需对账可查看退款明细！"
                // Only the text and click action change here, not visibility; after the status-3
                // flow the button is already visible.
                findViewById<Button>(R.id.statusBtn).text = "完成"
                findViewById<Button>(R.id.statusBtn).setOnClickListener {
                    // Passes three activity names to removeActivity, then finishes this screen.
                    removeActivity("MoreHelpActivity")
                    removeActivity("OilCardRefundActivity")
                    removeActivity("MyAccountActivity")
                    finish()
                }
                findViewById<TextView>(R.id.stepTipsTv).text = "退款成功"
            }
        }
    }

    /**
     * 恢复退款状态
     */
    private fun resetRefundStatus(){
        // On success it only hides the progress dialog. On error it hides it and finishes the
        // activity, which leaves the completed view that branch "4" just drew.
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqResetRefundStatus(UserIdBean(), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(result: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
            }
            override fun onError(throwable: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                finish()
            }
        })
    }

    /**
     * 查询账户详情
     */
    private fun reqAccountDetail(){
        // Both callbacks only hide the progress dialog.
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object : WebDataSubscriber<RespIIAccountDetail>() {
            override fun onSuccess(result: ResponseBean?, w: RespIIAccountDetail?) {
                dismissNetworkDialog()
            }
            override fun onError(throwable: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for the bank picker started by the status-3 button and only on RESULT_OK. A
        // cancelled pick does nothing, and missing extras are stored as empty strings.
        if (112 == requestCode && Activity.RESULT_OK == resultCode) {//银行转账编码
            checkRefundPwd.provinceCode = data?.getStringExtra("ProvinceCode") ?: ""
            checkRefundPwd.cityCode = data?.getStringExtra("CityCode") ?: ""
            checkRefundPwd.bankCode = data?.getStringExtra("BankCode") ?: ""
            checkRefundPwd.payeeClearBankId = data?.getStringExtra("PayeeClearBankId") ?: ""
            checkRefundPwd.payeeClearBankName = data?.getStringExtra("PayeeClearBankName") ?: ""
            // The bank fields are set before the keyboard opens, so they go out in the same
            // request as the password.
            dialog()
        }
    }

    private fun cancelRefund() {
        showNetworkDialog()
        // On success the user sees a toast and the screen closes through delayedFinish; on failure
        // the screen stays open with the server message.
        RetrofitClientProxy.getInstance().reqCancelRefund(UserIdBean(), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(result: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                toastShort("取消成功")
                delayedFinish()
            }

            override fun onError(throwable: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(throwable?.errorMessage)
            }
        })
    }
    
    private fun checkPayPwd(){
        showNetworkDialog()
        // Sends the request after all the confirm steps have filled it.
        RetrofitClientProxy.getInstance().reqCheckRefundPwd(checkRefundPwd, object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(result: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                // Repaints as completed without asking the server again; the empty path is fine
                // because branch "4" does not read it.
                checkStatus("4", "")
            }
            override fun onError(throwable: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // One specific error code opens an alert. "跳过" closes this screen and "找回密码" opens
                // UnlockCodeAccountPwdActivity. Any other error only shows a toast.
                if("DS03I09" == throwable?.code){
                    dialogHelper.alert("交易密码锁定", "${throwable?.errorMessage}", "跳过",
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog?.dismiss()
                            finish()
                        }, "找回密码", DialogInterface.OnClickListener { dialog, _ ->
                            dialog?.dismiss()
                            startActivity(UnlockCodeAccountPwdActivity::class.java)
                        })
                }else{
                    toastShort(throwable?.errorMessage)
                }
            }
        })
    }

    private fun dialog() {
        // Cancels any earlier keyboard so repeated taps do not stack dialogs.
        bankPwdDialog?.cancel()
        bankPwdDialog = BankPwdDialog(this).also {
            it.keyListener = (object : BankPwdDialog.KeyListener {
                override fun onDone(keys: String) {
                    // The typed keys are stored in the shared request before checkPayPwd reads it.
                    checkRefundPwd.pwdResult = keys
                    bankPwdDialog?.dismiss()
                    checkPayPwd()
                }
                override fun onClose(keyId: Int) {
                    // Closing only dismisses the keyboard; values already stored in checkRefundPwd
                    // stay for the next attempt.
                    bankPwdDialog?.dismiss()
                }
            })
        }
        // The keyboard is not shown here. It appears only after the random values arrive in
        // getRandomNumSuccess.
        guardRandom()
    }

    /**
     * 获取随机数
     */
    private fun guardRandom() {
        showNetworkDialog()
        // Registers this activity as the receiver before the request, so the result reaches
        // getRandomNumSuccess or getRandomNumError.
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        dismissNetworkDialog()
        // The !! throws a NullPointerException if the response has no randJnlNo.
        checkRefundPwd.randJnlNo = respPassGuardRandom.randJnlNo!!
        checkRefundPwd.random = respPassGuardRandom.random
        // The cipher key is set from the fresh random before the keyboard is shown, so the keys
        // typed next use it.
        bankPwdDialog?.setCipherKey(checkRefundPwd.random)
        bankPwdDialog?.show()
    }

    override fun getRandomNumError() {
        // The keyboard built by dialog() is not shown on this path, so the user has to press the
        // confirm button again.
        dismissNetworkDialog()
    }

}
