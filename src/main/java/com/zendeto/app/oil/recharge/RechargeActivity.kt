/*
 * Reads the recharge data and the prepared pay request from the intent and lists the pay channels
 * with one marked selected. On commit it writes the chosen channel into that request and sends it.
 * A response with prepay data goes to WeChat through PayReq; one without goes straight to the
 * success page. The isSelect flags on the channel beans are the only selection state: onCreate,
 * the click listener and commit all read or write them.
 */
package com.zendeto.app.oil.recharge

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.PayChnListBean
import com.zendeto.app.oil.data.rec.RespPayMoney
import com.zendeto.app.oil.data.rec.RespRechargeAmountList
import com.zendeto.app.oil.data.rec.WxBean
import com.zendeto.app.oil.data.req.ReqCancelPayOrder
import com.zendeto.app.oil.data.req.ReqPayMoney
import com.zendeto.app.oil.share.WxApi
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.activity_recharge.*

/**
 * Pays an oil-card recharge: the user picks a pay channel of the card's company, PAY_MONEY creates
 * the order, and WeChat pays it with the server's prepay data. WeChat's answer arrives in
 * WXPayEntryActivity, which shows the success or fail page.
 */
class RechargeActivity : BaseActivity() {

    private lateinit var respRechargeAmountList: RespRechargeAmountList
    private lateinit var reqPayMoney: ReqPayMoney
    private lateinit var payChnAdapter: BaseQuickAdapter<PayChnListBean, BaseViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        setCommTitle("油卡充值")

        // Both extras are put by EnterMoneyActivity.startRecharge.
        respRechargeAmountList = intent.getSerializableExtra("rechargeBean") as RespRechargeAmountList
        reqPayMoney = intent.getSerializableExtra("reqPayMoney") as ReqPayMoney

        amountTv.text = Util.formatYuan(reqPayMoney.amount) + "元"

        // The first channel is selected until the user picks another.
        for ((index, bean) in respRechargeAmountList.payChnList.withIndex()) {
            bean.isSelect = index == 0
        }
        initAdapter()
    }

    private fun initAdapter() {
        payChnAdapter = object : BaseQuickAdapter<PayChnListBean, BaseViewHolder>(R.layout.recharge_type_item, respRechargeAmountList.payChnList) {
            override fun convert(helper: BaseViewHolder?, item: PayChnListBean?) {
                // The icon is hidden on every row; only the channel name and the check mark show.
                helper?.setVisible(R.id.iv_pay_type_icon, false)
                helper?.setText(R.id.tv_recharge_type, item?.chnname)
                helper?.setVisible(R.id.iv_select, item?.isSelect == true)
            }
        }
        payChnAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
                // Single choice: tapping row 2 sets row 2 true and every other row false, then the
                // list redraws.
                for ((index, bean) in payChnAdapter.data.withIndex()) {
                    bean.isSelect = index == i
                }
                payChnAdapter.notifyDataSetChanged()
            }
        })
        payChnRecyclerView.layoutManager = LinearLayoutManager(this)
        payChnRecyclerView.adapter = payChnAdapter
    }

    fun commit(view: View) {
        val payChn = payChnAdapter.data.firstOrNull { it.isSelect }
        if (payChn == null) {
            toastShort("请选择支付方式")
            return
        }
        // Written into the request object taken from the intent; a later commit overwrites it with
        // whichever channel is selected then.
        reqPayMoney.payChnId = payChn.paychnid
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqPayMoney(reqPayMoney, object : WebDataSubscriber<RespPayMoney>() {
            override fun onSuccess(t: ResponseBean?, w: RespPayMoney?) {
                dismissNetworkDialog()
                // A null body only closes the dialog, and the user stays on this screen.
                if (w == null) return
                val prePayData = w.prePayData
                if (prePayData != null) {
                    wxPay(w, prePayData)
                } else {
                    // No WeChat step: the server has already completed the payment.
                    val intent = Intent(this@RechargeActivity, RechargeSuccessActivity::class.java)
                    intent.putExtra("orderId", w.orderId)
                    intent.putExtra("orderTime", w.transDate)
                    intent.putExtra("orderAmount", w.orderAmt)
                    startActivity(intent)
                    // Finishing takes this screen off the stack, so going back from the success
                    // page does not return to a paid order.
                    finish()
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * Hands the order to WeChat. Without WeChat the order just made is cancelled again.
     */
    private fun wxPay(w: RespPayMoney, wxBean: WxBean) {
        val api = WxApi.api()
        // WxApi.api() can return null. In that case, or when WeChat is not installed, the order
        // just created is cancelled.
        if (api == null || !api.isWXAppInstalled) {
            toastShort("您尚未安装微信客户端")
            // The cancel result is ignored in both callbacks; the toast above is all the user
            // sees.
            RetrofitClientProxy.getInstance().reqCancelPayOrder(ReqCancelPayOrder(w.orderId, "3"), object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(t: ResponseBean?, body: WebResponseBody?) {
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                }
            })
            return
        }
        // Each field is copied unchanged from the server's prepay data. WeChat checks sign against
        // these values, so none of them may be altered here.
        val req = PayReq()
        req.appId = wxBean.appid
        req.partnerId = wxBean.partnerid
        req.prepayId = wxBean.prepayid
        req.nonceStr = wxBean.noncestr
        req.timeStamp = wxBean.timestamp
        req.packageValue = wxBean.signpackage
        req.sign = wxBean.sign
        // WXPayEntryActivity reads the order id, time and amount back from "orderId==time==amount".
        req.extData = w.orderId + "==" + w.transDate + "==" + w.orderAmt
        // sendReq only hands the request to WeChat; this activity is not finished here.
        api.sendReq(req)
    }
}
