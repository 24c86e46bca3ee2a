/*
 * Shows the result screen for a payment pushed as a PushBillMsgBean extra, with an ad banner
 * loaded at the same time. The push's infoStr is parsed into a ConsumeBillBean, and success is
 * shown only when the push CODE is "00" and the parsed orderStatus is "2". Any other case goes to
 * setFailUi. The parsed bill is shared state: the detail and appraise click handlers and setFailUi
 * all read it. They can do so because onCreate returns before reaching them when parsing throws.
 */
package com.zendeto.app.oil.pay

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillConsumeDetailActivity
import com.zendeto.app.oil.data.local.BillBean
import com.zendeto.app.oil.data.rec.ConsumeBillBean
import com.zendeto.app.oil.data.rec.RespAdv
import com.zendeto.app.oil.data.req.ReqAdvBean
import com.zendeto.app.oil.recharge.AppraiseActivity
import com.zendeto.app.oil.websocket.PushBillMsgBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.GlideImageLoader
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import com.google.gson.Gson
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_pay_complete.*


class PayCompleteActivity : BaseActivity() {

    // Read from the "content" extra in onCreate. If that extra is missing or has another type, the
    // cast throws.
    private lateinit var pushBillMsgBean: PushBillMsgBean
    // Assigned only when Gson parsing succeeds. Every later reader runs after that assignment.
    private lateinit var consumeBillBean: ConsumeBillBean

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_complete)
        setCommTitle("支付完成")
        initBanner()
        pushBillMsgBean = intent.getSerializableExtra("content") as PushBillMsgBean
        try {
            val gson = Gson()
            // If parsing throws, the activity shows a toast, schedules its own finish and returns,
            // so no UI values or click listeners are set.
            consumeBillBean = gson.fromJson(pushBillMsgBean.infoStr, ConsumeBillBean::class.java)
        } catch (e: Exception) {
            toastShort("数据异常")
            delayedFinish(2000)
            return
        }
        if (pushBillMsgBean.CODE == "00") {
            if (consumeBillBean.orderStatus == "2") {
                try {
                    tvName.text = consumeBillBean.fullName
                    // The paid amount is bank_card_amt unless it is null, empty or "0", in which
                    // case payAmt is used. For example, bank_card_amt "0" and payAmt "1500" pass
                    // "1500" to formatFen2Yuan, and the result gets a leading "-".
                    tvAmount.text = "-" + if (consumeBillBean.bank_card_amt.isNullOrEmpty() || consumeBillBean.bank_card_amt == "0") {
                        Util.formatFen2Yuan(consumeBillBean.payAmt)
                    } else {
                        Util.formatFen2Yuan(consumeBillBean.bank_card_amt)
                    }
                } catch (e: Exception) {
                }

                // The discount shown is the sum of discountAmt and chit_deduct_amt, each read
                // through formatAmt. For example, "300" plus an empty value gives 300 and the row
                // is shown. Two empty or unparseable values give 0 and the row is hidden.
                var disAmt = 0
                try {
                    disAmt += formatAmt(consumeBillBean.discountAmt)
                } catch (e: Exception) {
                }

                try {
                    disAmt += formatAmt(consumeBillBean.chit_deduct_amt)
                } catch (e: Exception) {
                }
                if(disAmt > 0){
                    tvDisCounts.text = "-" + Util.formatFen2Yuan(disAmt.toString())
                }else{
                    llDisCounts.visibility = View.GONE
                }

                tvOrderAmount.text = Util.formatFen2Yuan(consumeBillBean.orderAmt)

                tvOrderTime.text = consumeBillBean.payTime
                tvDealState.text = "支付成功"
            } else {
                setFailUi()
            }
        } else {
            setFailUi()
        }

        // Passes the parsed bill wrapped as BillBean(1, consumeBillBean, null) to the detail
        // screen.
        llDetail.setOnClickListener {
            val intent = Intent(this, BillConsumeDetailActivity::class.java)
            intent.putExtra("data", BillBean(1, consumeBillBean, null))
            startActivity(intent)
        }

        llAppraise.setOnClickListener {
            // Appraisal needs the site id. Without it, only a toast is shown and no screen opens.
            if (consumeBillBean.oilSite.isNullOrEmpty()) {
                toastShort("油企编号丢失")
                return@setOnClickListener
            }
            val intent = Intent(this, AppraiseActivity::class.java)
            intent.putExtra("oilId", consumeBillBean.oilSite)
            intent.putExtra("orderId", consumeBillBean.orderId)
            intent.putExtra("gasName", consumeBillBean.fullName)
            startActivity(intent)
        }
    }

    // Name, order amount, discount and time come from the push message, but the paid amount still
    // comes from the parsed bill, using the same bank-card-or-payAmt rule as the success path.
    private fun setFailUi() {
        tvName.text = pushBillMsgBean.SELLER
        try {
            tvAmount.text = "-" + if (consumeBillBean.bank_card_amt.isNullOrEmpty() || consumeBillBean.bank_card_amt == "0") {
                Util.formatFen2Yuan(consumeBillBean.payAmt)
            } else {
                Util.formatFen2Yuan(consumeBillBean.bank_card_amt)
            }
        } catch (e: Exception) {

        }
        tvOrderAmount.text = Util.formatFen2Yuan(pushBillMsgBean.OrderAmt)
        // This text is set even though the discount row is hidden a few lines below.
        tvDisCounts.text = Util.formatFen2Yuan(pushBillMsgBean.DISCOUNT_AMT)
        tvOrderTime.text = pushBillMsgBean.PAY_TIME
        tvDealState.text = "支付失败"

        // The click listeners are attached after this method returns, so on failure they sit on
        // hidden views.
        llDisCounts.visibility = View.GONE
        llDetail.visibility = View.GONE
        llAppraise.visibility = View.GONE
    }

    /**
     * 初始化广告页
     */
    private fun initBanner() {
        // Asks for ads with ReqAdvBean("5"). A null response or an empty adsenser list leaves the
        // banner unconfigured.
        RetrofitClientProxy.getInstance().reqAdv(ReqAdvBean("5"), object : WebDataSubscriber<RespAdv>() {
            override fun onSuccess(t: ResponseBean?, w: RespAdv?) {
                w?.let {
                    val adsenser1=it.adsenser
                    if(adsenser1.isNullOrEmpty())return
                    val images = adsenser1.map {
                        it.android_big_thumb
                    }
                    //设置banner样式
                    banner.setBannerStyle(1)
                    //设置图片加载器
                    banner.setImageLoader(GlideImageLoader())
                    //设置图片集合
                    banner.setImages(images)
                    //设置banner动画效果
                    banner.setBannerAnimation(Transformer.Default)
                    //设置自动轮播
                    banner.isAutoPlay(true)
                    //设置轮播时间
                    banner.setDelayTime(5000)
                    //设置指示器位置（当banner模式中有指示器时）
                    banner.setIndicatorGravity(7)
                    //点击跳转H5页面，链接以user_id=结尾时拼接用户编号
                    banner.setOnBannerListener(object :OnBannerListener{
                        override fun OnBannerClick(position: Int) {
                            // The click position indexes the same list the images were mapped
                            // from. A link ending in "user_id=" (case ignored) gets the stored
                            // customerId appended.
                            if (adsenser1[position].herf.endsWith("user_id=", true)) {
                                H5WebActivity.startH5WebActivity(this@PayCompleteActivity, adsenser1[position].herf + SpManager.getInstance().userPreferences.customerId)
                            } else {
                                H5WebActivity.startH5WebActivity(this@PayCompleteActivity, adsenser1[position].herf)
                            }
                        }
                    })
                    //banner设置方法全部调用完毕时最后调用
                    banner.start()
                }

            }

            // A failed ad request only shows its error message; the rest of the screen is
            // unaffected.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                toastShort(e?.errorMessage)
            }

        })
    }

    // Returns the parsed integer, or 0 when the input is null, empty or not an integer. For
    // example, "12.5" and a value past Int range both give 0.
    private fun formatAmt(amt: String?): Int {
        try {
            if (!TextUtils.isEmpty(amt)) {
                return Integer.parseInt(amt!!)
            }
        } catch (e: Exception) {

        }
        return 0
    }

}
