/*
 * Shows the result of a completed recharge or payment. The order id, time and amount come from
 * intent extras, and the wording switches to the payment text when the "flag" extra is 1. Each
 * opening sets the user's isMoneyChange preference to true. initBanner then asks
 * RetrofitClientProxy for ads and, when the answer is non-empty, configures and starts the banner;
 * a click opens the matching ad link in H5WebActivity. commit closes this screen and calls
 * removeAllActivityExclude with "HomeFragmentActivity".
 */
package com.zendeto.app.oil.recharge

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespAdv
import com.zendeto.app.oil.data.req.ReqAdvBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.GlideImageLoader
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_recharge_success.*

class RechargeSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recharge_success)

        setCommTitle("充值成功")

        tv_order_id.text = intent.getStringExtra("orderId")
        tv_order_time.text = intent.getStringExtra("orderTime")
        // The amount extra is read as hundredths of a yuan: "1250" becomes 1250.0 / 100 = 12.5,
        // and its string "12.5" goes through Util.formatYuan before "元" is appended; an absent or
        // empty extra leaves the view as laid out.
        if (!TextUtils.isEmpty(intent.getStringExtra("orderAmount"))) {
            tv_pay_amount.text = Util.formatYuan(intent.getStringExtra("orderAmount").toDouble().div(100).toString()) + "元"
        }

        //支付
        if (intent.getIntExtra("flag", 0) == 1) {
            setCommTitle("支付成功")
            tvState.text = "支付成功！"
        }

        // Set whatever the flag extra is, and before the ad request is made.
        SpManager.getInstance().userPreferences.isMoneyChange = true
        //获取广告
        initBanner()
    }

    fun commit(v: View) {
        finish()
        removeAllActivityExclude("HomeFragmentActivity")
    }


    /**
     * Banner轮播广告
     */
    private fun initBanner() {
        // The banner stays unconfigured until this request succeeds with at least one ad.
        RetrofitClientProxy.getInstance().reqAdv(ReqAdvBean("5"), object : WebDataSubscriber<RespAdv>() {
            override fun onSuccess(t: ResponseBean?, w: RespAdv?) {
                if (w == null) return
                val adsenser = w.adsenser
                if (adsenser == null || adsenser.isEmpty()) return
                // urls keeps the order of adsenser, so the index i passed to OnBannerClick
                // addresses the same entry in adsenser.
                var urls = ArrayList<String>()
                for (list in adsenser) {
                    val url = list.android_big_thumb
                    urls.add(url)
                }

                banner.setBannerStyle(1)
                banner.setImageLoader(GlideImageLoader())
                banner.setImages(urls)
                banner.setBannerAnimation(Transformer.Default)
                //设置自动轮播
                banner.isAutoPlay(true)
                //设置轮播时间
                banner.setDelayTime(5000)
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(7)
                banner.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(i: Int) {
                        // A link ending in "user_id=", matched case-insensitively, gets the stored
                        // customerId appended, so "...?user_id=" becomes "...?user_id=" followed
                        // by that id; any other link opens as it is.
                        if (adsenser[i].herf.endsWith("user_id=", true)) {
                            H5WebActivity.startH5WebActivity(this@RechargeSuccessActivity, adsenser[i].herf + SpManager.getInstance().userPreferences.customerId)
                        } else {
                            H5WebActivity.startH5WebActivity(this@RechargeSuccessActivity, adsenser[i].herf)
                        }
                    }
                })
                //banner设置方法全部调用完毕时最后调用
                banner.start()

            }

            //请求出错时
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // errorMessage is read through a safe call, so a null throwable passes null to
                // toastShort.
                toastShort(e?.errorMessage)

            }
        })
    }
}
