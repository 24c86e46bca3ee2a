/*
 * Presents a menu of account-security actions and sends each tap to the right follow-up screen.
 * onCreate reads a balance and an account number from the launching intent into two fields, and
 * the close-account popup later reads them. The modify-password and bind-phone rows first ask
 * IIAccountDetailHelp whether the account is locked. The reset-password and bind-phone flows then
 * ask the server about an existing change request and branch on its code and its
 * auditStatus/status pair. When the bind-phone query ends without a result screen,
 * reqAccountDetail refreshes the stored bank phone number before showPop asks whether that number
 * still receives SMS.
 */
package com.zendeto.app.oil.account

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.rec.RespModifyBankPhoneNumNoCodeProgress
import com.zendeto.app.oil.data.req.ReqDealPawChangeResult
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.pay.BankCardActivity
import com.zendeto.app.oil.personal.safe.CheckDataActivity
import com.zendeto.app.oil.personal.safe.CheckProgressActivity
import com.zendeto.app.oil.personal.safe.OpenAccountPwdActivity
import com.zendeto.app.oil.personal.safe.ReplacePhoneActivity
import com.zendeto.app.oil.personal.safe.ResetDealPawActivity
import com.zendeto.app.oil.personal.safe.ResultActivity
import com.zendeto.app.oil.personal.safe.UnlockAccountActivity
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

class DealPwdActivity : BaseActivity() {

    /**
     * Balance from the caller. The close-account handler parses it with toInt, and the type 1
     * popup passes it through Util.formatFen2Yuan for display.
     */
    private var totalAmount = ""
    /**
     * Account number shown in the type 0 popup and forwarded to IIAccountClearDescriptionActivity.
     * Both fields are filled in onCreate before any click handler can run.
     */
    private var EAcNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal_pwd)
        setCommTitle("更多")
        // The extras are read before initView so that every handler set up there sees the caller's
        // values.
        totalAmount = intent.getStringExtra("totalAmount")
        EAcNo = intent.getStringExtra("EAcNo")
        initView()
    }

    /**
     * Wires the five menu rows. Only the modify-password and unlock rows check the isBlackList
     * flag in SpManager; the other three rows skip that check.
     */
    private fun initView() {
        findViewById<LinearLayout>(R.id.llModifyPassword).setOnClickListener {
            val userData = SpManager.getInstance().userPreferences
            // A blacklisted user gets only the add-card prompt. Choosing skip just closes it, so
            // no password flow starts.
            if (userData.isBlackList) {
                getDialogHelper().alert("温馨提示", "为了更好的为你提供相关服务 请添加银行卡！", "去添加", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    startActivity(BankCardActivity::class.java)
                }, "跳过", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            } else {
                // The loading dialog stays up until one of the three callbacks below dismisses it.
                showNetworkDialog()
                IIAccountDetailHelp.getIIAccountLock(this, object : IIAccountDetailHelp.IIAccountLockCall {
                    override fun onCall(lock: String) {
                        dismissNetworkDialog()
                        startActivity(OpenAccountPwdActivity::class.java)
                    }

                    // For a locked account, the unlock screen is offered instead. Cancelling
                    // leaves the user on this menu.
                    override fun onLock(lock: String) {
                        dismissNetworkDialog()
                        getDialogHelper().alert("账户锁定", "账户因6个月无交易被锁定请先解锁再使用", "取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, "去解锁", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            startActivity(UnlockAccountActivity::class.java)
                        })
                    }

                    // A failed lock check is routed through onCall, so the password screen still
                    // opens just as it does for an unlocked account.
                    override fun onFail(fail: String) {
                        dismissNetworkDialog()
                        onCall("0")
                    }

                })

            }
        }

        findViewById<LinearLayout>(R.id.llDealPwdUnlock).setOnClickListener {
            val userData = SpManager.getInstance().userPreferences
            if (userData.isBlackList) {
                getDialogHelper().alert("温馨提示", "为了更好的为你提供相关服务 请添加银行卡！", "去添加", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    startActivity(BankCardActivity::class.java)
                }, "跳过", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            } else {
                // Non-blacklisted users go straight to the code-based unlock screen, with no lock
                // check.
                startActivity(UnlockCodeAccountPwdActivity::class.java)
            }
        }

        findViewById<LinearLayout>(R.id.llResetPassword).setOnClickListener {
            // The reset flow queries request type "3"; see queryResult.
            queryResult()
        }

        findViewById<LinearLayout>(R.id.llBindPhone).setOnClickListener {
            // This is the same lock check as the modify-password row, but without a loading
            // dialog. queryResult3 shows its own dialog once it runs.
            IIAccountDetailHelp.getIIAccountLock(this, object : IIAccountDetailHelp.IIAccountLockCall {
                override fun onCall(lock: String) {
                    queryResult3()
                }

                override fun onLock(lock: String) {
                    getDialogHelper().alert("账户锁定", "账户因6个月无交易被锁定请先解锁再使用", "取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                            "去解锁", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        startActivity(UnlockAccountActivity::class.java)
                    })
                }

                override fun onFail(fail: String) {
                    // A failed check continues as if the account were unlocked.
                    onCall("0")
                }

            })
        }

        findViewById<LinearLayout>(R.id.llCloseAccount).setOnClickListener {
            // A balance of zero or less shows the confirm-close popup (type 0). Any positive
            // balance shows the balance popup (type 1), which only offers a dismiss button. For
            // example, "0" gives type 0 and "1500" gives type 1.
            if (totalAmount.toInt() <= 0) {
                showPayPop(0)
            } else {
                showPayPop(1)
            }
        }

    }

    /**
     * Holds the one popup on screen. showPayPop dismisses any earlier popup before replacing this
     * reference.
     */
    var popupWindow: PopupWindow? = null

    /**
     * Builds and shows the centered close-account popup. Type 0 carries the real close action and
     * type 1 only displays the balance. Only these two values inflate a layout.
     */
    fun showPayPop(type: Int) {
        // Dismissing first keeps popups from stacking. The old popup's dismiss listener also
        // restores the window alpha before the new one dims it again.
        popupWindow?.dismiss()
        var contentView: View? = null
        if (type == 0) {
            contentView = LayoutInflater.from(this).inflate(R.layout.close_account_pop, null, false)
            contentView.findViewById<TextView>(R.id.tvCArdNo).text = EAcNo
            contentView.findViewById<TextView>(R.id.tvClose).setOnClickListener {
                popupWindow?.dismiss()
            }

            contentView.findViewById<Button>(R.id.btCancelAccount).setOnClickListener {
                popupWindow?.dismiss()
                var userData = SpManager.getInstance().userPreferences

                // A userStatus of "0" blocks closing and shows an info alert whose left button
                // text is empty. Otherwise the flow moves to the clearing-description screen. This
                // activity then finishes, so pressing back does not return to the menu.
                if (userData.userStatus == "0") {
                    getDialogHelper().alert("销户提醒", "您的账户处于禁用状态，暂时无法使用该项服务！", "", null, "确定", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                } else {
                    var intent = Intent(this, IIAccountClearDescriptionActivity::class.java)
                    intent.putExtra("EAcNo", EAcNo)
                    startActivity(intent)
                    finish()
                }
            }
        } else if (type == 1) {
            contentView = LayoutInflater.from(this).inflate(R.layout.close_account_pop2, null, false)
            contentView.findViewById<TextView>(R.id.tvAccountAmount).text = Util.formatFen2Yuan(totalAmount)

            contentView.findViewById<Button>(R.id.btCancelAccount).setOnClickListener {
                popupWindow?.dismiss()
            }
        }
        popupWindow = PopupWindow(contentView)
        popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent background means only the inflated layout is visible around the content.
        popupWindow?.setBackgroundDrawable(ColorDrawable(0))
        popupWindow?.isOutsideTouchable = false
        popupWindow?.isTouchable = true
        // The popup is focusable, so it receives key events, and touches outside it do not close
        // it.
        popupWindow?.isFocusable = true
        val lp = window.attributes
        // Dims this activity's window to 40% opacity while the popup is showing. The dismiss
        // listener below restores full opacity.
        lp.alpha = 0.4f
        window.attributes = lp
        popupWindow?.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        popupWindow?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // Every way of closing the popup passes through this listener, including the dismiss at
        // the top of showPayPop, so the dimming is always undone.
        popupWindow?.setOnDismissListener({
            val lp = window.attributes
            lp.alpha = 1.0f
            window.attributes = lp
        })
    }

    private fun dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Asks the server how far a type "1" change request for the current customer has progressed,
     * then routes on the answer. Code DS01110, every auditStatus "1" case and any pair not listed
     * all lead to reqAccountDetail and the phone prompt. With auditStatus "0", status "0" opens
     * ResultActivity with flag 2, and statuses "1" and "2" open CheckProgressActivity with sing 3
     * or 4.
     */
    internal fun queryResult3() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqDealPawCheckResult(ReqDealPawChangeResult(SpManager.getInstance().userPreferences.customerId, "1"),
                object : WebDataSubscriber<RespModifyBankPhoneNumNoCodeProgress?>() {
                    override fun onSuccess(t: ResponseBean?, w: RespModifyBankPhoneNumNoCodeProgress?) {
                        dismissNetworkDialog()
                        // DS01110 is checked before the status pairs and ends the handler early.
                        if (w?.code == "DS01110") {
                            reqAccountDetail()
                            return
                        }
                        // Example: auditStatus "0" with status "1" opens CheckProgressActivity
                        // with sing 3 and the server's reason. If reason is null, an empty string
                        // is passed instead.
                        if ((w?.auditStatus) == "0" && w?.status == "0") {
                            val intent = Intent(this@DealPwdActivity, ResultActivity::class.java)
                            intent.putExtra("flag", 2)
                            startActivity(intent)
                        } else if (w?.auditStatus == "0" && w?.status == "1") {
                            val intent = Intent(this@DealPwdActivity, CheckProgressActivity::class.java)
                            intent.putExtra("sing", 3)
                            intent.putExtra("errMsg", w?.reason ?: "")
                            startActivity(intent)
                        } else if (w?.auditStatus == "0" && w?.status == "2") {
                            val intent = Intent(this@DealPwdActivity, CheckProgressActivity::class.java)
                            intent.putExtra("sing", 4)
                            intent.putExtra("errMsg", w?.reason ?: "")
                            startActivity(intent)
                        } else if (w?.auditStatus == "1" && w?.status == "1") {
                            reqAccountDetail()
                        } else if ((w?.auditStatus) == "1" && w?.status == "2") {
                            reqAccountDetail()
                        } else {
                            reqAccountDetail()
                        }
                    }

                    // On error only a toast is shown, and the user stays on this menu.
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)

                    }
                })
    }

    /**
     * Fetches account details to refresh the stored bankPhoneNum before prompting. The prompt
     * appears whether or not the request succeeds.
     */
    private fun reqAccountDetail() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(),
                object : WebDataSubscriber<RespIIAccountDetail?>() {
                    override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetail?) {
                        dismissNetworkDialog()
                        val userData = SpManager.getInstance().userPreferences
                        // A null response stores null here, and showPop then masks whatever value
                        // has been stored.
                        userData.bankPhoneNum = w?.mobilePhone
                        showPop()
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        // On failure, the phone number already stored in preferences is shown.
                        showPop()
                    }
                })
    }

    /**
     * Shows the masked bank phone number from preferences and asks whether it still receives SMS.
     * Answering yes opens ReplacePhoneActivity; answering no opens CheckDataActivity with type 1.
     */
    private fun showPop() {
        val userData = SpManager.getInstance().userPreferences
        getDialogHelper().alert("原手机号", "交易密码" + Util.hintPhone(userData.bankPhoneNum) + "手机号码 能否接收到短信", "能接收",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    startActivity(ReplacePhoneActivity::class.java)

                }, "不能接收", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            val intent = Intent(this, CheckDataActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }, true, true)
    }

    /**
     * Runs the same progress query as queryResult3, but for request type "3". DS01110 opens
     * CheckDataActivity with no extras. With auditStatus "0", status "0" opens ResultActivity with
     * flag 1, "1" opens CheckProgressActivity with sing 1, and "2" or "5" opens it with sing 2.
     * auditStatus "1" with status "1" opens ResetDealPawActivity, and every other case opens
     * CheckDataActivity.
     */
    private fun queryResult() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqDealPawCheckResult(ReqDealPawChangeResult(SpManager.getInstance().userPreferences.customerId, "3"),
                object : WebDataSubscriber<RespModifyBankPhoneNumNoCodeProgress?>() {
                    override fun onSuccess(t: ResponseBean?, w: RespModifyBankPhoneNumNoCodeProgress?) {
                        dismissNetworkDialog()
                        if (w?.code == "DS01110") {
                            startActivity(CheckDataActivity::class.java)
                            return
                        }
                        if ((w?.auditStatus) == "0" && w?.status == "0") {
                            val intent = Intent(this@DealPwdActivity, ResultActivity::class.java)
                            intent.putExtra("flag", 1)
                            startActivity(intent)
                        } else if (w?.auditStatus == "0" && w?.status == "1") {
                            val intent = Intent(this@DealPwdActivity, CheckProgressActivity::class.java)
                            intent.putExtra("sing", 1)
                            intent.putExtra("errMsg", w?.reason ?: "")
                            startActivity(intent)
                        } else if (w?.auditStatus == "0" && (w?.status == "2" || w?.status == "5")) {
                            val intent = Intent(this@DealPwdActivity, CheckProgressActivity::class.java)
                            intent.putExtra("sing", 2)
                            intent.putExtra("errMsg", w?.reason ?: "")
                            startActivity(intent)
                        } else if (w?.auditStatus == "1" && w?.status == "1") {
                            startActivity(ResetDealPawActivity::class.java)
                        } else if ((w?.auditStatus) == "1" && (w?.status == "2" || (w?.status == "5"))) {
                            startActivity(CheckDataActivity::class.java)
                        } else {
                            startActivity(CheckDataActivity::class.java)
                        }
                    }

                    // Failures only show a toast; the user is not sent to any other screen.
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)

                    }
                })
    }
}
