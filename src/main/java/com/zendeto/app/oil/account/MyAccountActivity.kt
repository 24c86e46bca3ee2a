/*
 * Shows the signed-in user's account screen: balances, card count and account status, fetched from
 * the server and refreshed on resume or pull-down. userInfo sends the request with the stored
 * customer id, and its callback fills the views and caches the response fields that checkRealName
 * later passes to IIAccountActivity. Every path that ends a request, success or error, goes
 * through stopRefreshing, which re-enables the swipe layout and clears its spinner on the main
 * thread. Blacklisted users get "未开通" as the account state and a bank-card prompt instead of the
 * account details screen.
 */
package com.zendeto.app.oil.account

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillListActivity
import com.zendeto.app.oil.data.rec.RespUserInfoBean
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.pay.BankCardActivity
import com.zendeto.app.oil.personal.UserInfoHelper
import com.zendeto.app.oil.recharge.RechargeFragmentActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import rx.Subscription

class MyAccountActivity : BaseActivity() {

    /**
     * Replaced on each userInfo call, so onDestroy can cancel only the most recent request.
     */
    private var subscription: Subscription? = null
    /**
     * Stays null until the first successful response; checkRealName does nothing for
     * non-blacklisted users while it is null.
     */
    private var respUserInfoBean: RespUserInfoBean? = null
    /**
     * Raw totalAmt string, kept unformatted so it can be forwarded as an extra; empty when the
     * response has none.
     */
    private var totalAmount: String = ""
    private var bankLogo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)

        setCommTitle("我的账户")
        val showMoreView = findViewById<ImageView>(R.id.more)
        showMoreView.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.more).setOnClickListener{
            startActivity(MoreHelpActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.billListLayout).setOnClickListener {
            val intent = Intent(this@MyAccountActivity, BillListActivity::class.java)
            intent.putExtra("OilCrop", "")
            intent.putExtra("AccType", "")
            startActivity(intent)
        }

        //通用金
        findViewById<LinearLayout>(R.id.tvGeneralGold).setOnClickListener {
            dialogHelper.alert("通用金", "可在所有支持跨站支付的油站进行消费", "", { dialogInterface, i ->
                dialogInterface.dismiss()

            }, "知道了", { dialogInterface, i ->
                dialogInterface.dismiss()

            })        }

        findViewById<LinearLayout>(R.id.eAccountLayout).setOnClickListener {
            checkRealName()
        }

        //油卡充值
        findViewById<LinearLayout>(R.id.llCarList).setOnClickListener {
            RechargeFragmentActivity.startRechargeOilCard(this)
        }

        //下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            // Disabling the layout stops a second pull from starting another request until
            // stopRefreshing enables it again.
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = false
            userInfo()
        }

        // The blacklist flag is read once here, so the state text is not updated if the flag
        // changes while this screen is open.
        if (SpManager.getInstance().userPreferences.isBlackList) {
            findViewById<TextView>(R.id.tvAccountState).text = "未开通"
        }
    }

    private fun userInfo() {
        subscription = RetrofitClientProxy.getInstance().reqUserInfo(ReqUserIdBean(SpManager.getInstance().userPreferences.customerId), object : WebDataSubscriber<RespUserInfoBean>() {
            override fun onSuccess(requestId: ResponseBean?, t: RespUserInfoBean?) {
                stopRefreshing()

                UserInfoHelper.saveUserInfo(t)
                respUserInfoBean = t
                // The info layout is only ever made visible here; a later response with another
                // custPay value leaves it shown.
                if (t?.custPay == "1" || t?.custPay == "6") {
                    findViewById<LinearLayout>(R.id.infoLayout).visibility = View.VISIBLE
                }
                // Cached for the IIAccountActivity extras; an absent logo becomes an empty string
                // rather than null.
                bankLogo = t?.bankLogo ?: ""

                findViewById<TextView>(R.id.personalTotalTv).text = Util.formatFen2Yuan(t?.commonAmt)
                findViewById<TextView>(R.id.companyTotalTv).text = t?.oilCardNum
                findViewById<TextView>(R.id.totalAmtTv).text = Util.formatFen2Yuan(t?.totalAmt)
                totalAmount = t?.totalAmt ?: ""

                // Any status other than "1" shows the stored status text; INVISIBLE rather than
                // GONE keeps the view's space in the layout.
                if (SpManager.getInstance().userPreferences.userStatus != "1") {
                    findViewById<TextView>(R.id.accountStatusTv).text = SpManager.getInstance().userPreferences.userStatusStr
                    findViewById<TextView>(R.id.accountStatusTv).visibility = View.VISIBLE
                }else {
                    findViewById<TextView>(R.id.accountStatusTv).visibility = View.INVISIBLE
                }
            }

            override fun onError(throwable: ExceptionHandle.ResponseThrowable?) {
                stopRefreshing()
            }
        })
    }

    override fun onDestroy() {
        stopRefreshing()
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        super.onDestroy()
    }

    fun stopRefreshing() {
        // Posting to the main looper lets this run safely from the network callback or onDestroy;
        // the null checks cover a view that findViewById cannot find.
        val handler = Handler(Looper.getMainLooper())
        handler.post(Runnable {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isEnabled = true

            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null && findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including returning from any screen opened here, shows the spinner and
        // reloads the account data.
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = true
        }
        userInfo()
    }


    /**
     * Decides what tapping the e-account entry does: blacklisted users are asked to add a bank
     * card, others open IIAccountActivity with the cached bank name, card number, total and logo.
     */
    fun checkRealName() {
        //如果是黑名单用户
        if (SpManager.getInstance().userPreferences.isBlackList) {
            dialogHelper.alert("温馨提示", "为了更好的为你提供相关服务 请添加银行卡！", "去添加", { dialogInterface, i ->
                dialogInterface.dismiss()
                startActivity(BankCardActivity::class.java)
            }, "跳过", { dialogInterface, i ->
                dialogInterface.dismiss()
            })
        }else {
            // Returns silently when no response has loaded yet, so an early tap has no effect.
            val info = respUserInfoBean ?: return
            val intent = Intent(this, IIAccountActivity::class.java)
            intent.putExtra("bankName", info.bankName)
            intent.putExtra("bankId", info.bankCardno)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("bankLogo", bankLogo)
            startActivity(intent)
        }
    }
}
