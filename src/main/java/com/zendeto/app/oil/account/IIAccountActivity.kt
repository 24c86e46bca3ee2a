/*
 * Shows an electronic account screen. It reads the bank name, card id, total amount and logo path
 * from the launching intent, then requests the account detail on every resume and fills the views
 * with partly masked values. The response is kept in `data`, which the more button, the eye toggle
 * and `commit` read later. Until the first success, `data` is a default `RespIIAccountDetail()`.
 * `commit` sends locked accounts to unlocking; other accounts go through a user status check and a
 * lock query before a bank card change is offered.
 */
package com.zendeto.app.oil.account

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.content.Intent

import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.personal.safe.UnlockAccountActivity
import com.zendeto.app.oil.pay.NewBankCardActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_iiaccount.*

/**
 * 电子账户信息
 */
class IIAccountActivity : BaseActivity() {

    // True while cardNumTv shows the full formatted account number, false while only the last four
    // digits show; every successful reload sets it back to false.
    private var flag = false

    // 这是最初传过来的 用于界面展示
    private var bankName = ""
    private var bankId = ""
    private var totalAmount = ""
    private var bankLogo: String = ""

    // Replaced by the server response on each successful request, so click handlers always act on
    // the latest loaded detail.
    private var data = RespIIAccountDetail()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iiaccount)
        setCommTitle("电子账户")

        bankName = intent.getStringExtra("bankName")
        bankId = intent.getStringExtra("bankId")
        totalAmount = intent.getStringExtra("totalAmount")
        bankLogo = intent.getStringExtra("bankLogo")

        setBankLogo()

        // Passes the amount from the intent and the account number from the last response, which
        // is null or empty before the first load.
        more.visibility = View.VISIBLE
        more.setOnClickListener {
            var intent = Intent(this, DealPwdActivity::class.java)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("EAcNo", data.eAcNo) // 需要获取数据接口返回的账号
            startActivity(intent)
        }



        // Does nothing while no account number is loaded; otherwise it flips between full and
        // masked display.
        ivVisibleOrNot.setOnClickListener {
            if (TextUtils.isEmpty(data?.eAcNo)) {
                return@setOnClickListener
            }
            if (!flag) {
                flag = true
                ivVisibleOrNot.setImageResource(R.mipmap.account_electronic_accordingto_icon)
                cardNumTv.text = Util.formatBankCardNum(data?.eAcNo).trim()
            } else {
                flag = false
                // Masking example: "6230123456789012" becomes "****    ****    ****    9012"; a
                // value of four or fewer characters is shown unchanged.
                cardNumTv.text = if (data?.eAcNo!!.length > 4) "****    ****    ****    " + data?.eAcNo!!.substring(data?.eAcNo!!.length - 4, data?.eAcNo!!.length) else data?.eAcNo
                ivVisibleOrNot.setImageResource(R.mipmap.account_electronic_hidden_icon)
            }
        }


    }

    private fun setBankLogo() {
        Log.e("bankLogoUrl = ", "https://images.example" + bankLogo)

        // The logo path from the intent is appended to a fixed image host and loaded with the
        // shared bank logo options.
        Glide.with(this)
                .load("https://images.example" + bankLogo)
                .apply(GlideRequestOptions.banklogoOptions)
                .into(ivBankLogo)

    }


    fun commit(view: View) {
        // An exception status starting with "1" means locked, the same test reqAccountDetail uses
        // to label the button "电子账户解锁".
        if (!TextUtils.isEmpty(data.acctExceptionStatus) && data.acctExceptionStatus!!.startsWith("1")) {
            startActivity(UnlockAccountActivity::class.java)
        } else {
            if (SpManager.getInstance().userPreferences.checkUserStatus()) {
                // onLock offers unlocking, onCall confirms a card change, and onFail falls through
                // to onCall("0"), so a failed lock query still offers the card change.
                IIAccountDetailHelp.getIIAccountLock(this, object : IIAccountDetailHelp.IIAccountLockCall {
                    override fun onLock(lock: String) {
                        dialogHelper.alert("账户锁定", "账户因6个月无交易被锁定请先解锁再使用", "取消", { dialog, _ -> dialog.dismiss() }, "去解锁", { dialog, _ ->
                            dialog.dismiss()
                            startActivity(UnlockAccountActivity::class.java)

                        })
                    }

                    override fun onCall(lock: String) {
                        dialogHelper.alert("温馨提示", "确认是否变更绑定的银行卡？", "取消", { dialog, _ -> dialog.dismiss() }, "确定", { dialog, _ ->
                            dialog.dismiss()
                            startActivity(NewBankCardActivity::class.java)
                        })
                    }

                    override fun onFail(fail: String) {
                        onCall("0")
                    }
                })
            } else {
                // Users failing checkUserStatus only see their current status text and cannot
                // continue.
                dialogHelper.alert("温馨提示", "您的账户正处于" + SpManager.getInstance().userPreferences.userStatusStr + "不能使用该项服务！", "知道了", { dialog, _ -> dialog.dismiss() }, "", null)
            }
        }


    }


    // Reloading on each resume lets the screen show new state after returning from the unlock or
    // card change screens.
    override fun onResume() {
        super.onResume()
        reqAccountDetail()
    }

    private fun reqAccountDetail() {
        showNetworkDialog()

        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object : WebDataSubscriber<RespIIAccountDetail>() {
            override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetail?) {
                dismissNetworkDialog()

                realNameTv.text = w?.cifName
                bankPhoneNumTv.text = Util.replaceCharInStr(w?.mobilePhone, 3, 4, '*')
                idNumTv.text = Util.replaceCharInStr(w?.idNo, 6, 0, '*')

                //电子账号
                iiAccountNumTv.text = bankName

                //银行卡号
                bankCardNumTv.text = Util.formatBankCardNum(Util.replaceCharInStr(bankId, 0, 4, '*'))

                // Saves the displayed bank name, not the response's eAcNo, as the II account
                // number in preferences.
                SpManager.getInstance().userPreferences.setIIAccountNum(iiAccountNumTv.text.toString())
                //开户时间
                timeTv.text = w?.openDate

                //账户状态   0=正常  其他=异常
                if (w?.acState != "0") {
                    iiAccountStatusTv.text = "异常"
                } else {
                    iiAccountStatusTv.text = "正常"
                }

                // A lock overrides the normal or abnormal text set just above.
                if (!TextUtils.isEmpty(w?.acctExceptionStatus) && w?.acctExceptionStatus!!.startsWith("1")) {
                    iiAccountStatusTv.text = "锁定"
                    button.setText("电子账户解锁")
                } else {
                    button.setText("更换绑定卡")

                }

                cardNumTv.text = w?.eAcNo

                var tempEAcNo = w?.eAcNo
                if (!TextUtils.isEmpty(tempEAcNo) && tempEAcNo!!.length > 4) {
                    cardNumTv.text = "****    ****    ****    " + tempEAcNo!!.substring(tempEAcNo!!.length - 4, tempEAcNo!!.length)
                } else {
                    cardNumTv.text = tempEAcNo
                }
                // Matches the masked text just set, so the next toggle press reveals the number.
                flag = false
                ivVisibleOrNot.setImageResource(R.mipmap.account_electronic_hidden_icon)

                // Stored last, after all views are filled from the same response.
                data = w!!
            }

            // On failure `data` keeps its previous value, so the buttons still act on the last
            // loaded detail.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

}
