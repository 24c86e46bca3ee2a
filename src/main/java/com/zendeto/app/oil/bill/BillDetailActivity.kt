/*
 * Shows one bill's details from an OrderListArrBean passed in the "bean" intent extra, choosing a
 * header by orderType: "1" fills a consumption header and "2" fills a recharge header. The filled
 * header sits above a RecyclerView that lists up to five TrdListBean entries, and a control opens
 * ChargeDetailActivity for the whole list. onCreate inflates both headers before filling them.
 * initAdapter must run before replaceData because it creates the adapter and attaches the header.
 * With any other orderType, no header is filled or attached.
 */
package com.zendeto.app.oil.bill

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.OrderListArrBean
import com.zendeto.app.oil.data.rec.TrdListBean
import com.zendeto.app.oil.recharge.AppraiseActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

/*
* 账单详情
* */
class BillDetailActivity : BaseActivity(){
    /**
     * Set once in onCreate and read by every method; if the extra is missing or of another type,
     * the cast throws.
     */
    private lateinit var bean : OrderListArrBean
    private lateinit var adapter: BaseQuickAdapter<TrdListBean, BaseViewHolder>

    /**
     * Consumption header for orderType "1"; it is inflated without a parent so the adapter can add
     * it as a header view.
     */
    private lateinit var headLayout : View
    /**
     * Recharge header for orderType "2", filled by showDetailData2.
     */
    private lateinit var headLayout2: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        setCommTitle("账单详情")
        bean = intent.getSerializableExtra("bean") as OrderListArrBean

        headLayout = layoutInflater.inflate(R.layout.activity_bill_detail_head,null)
        headLayout2 = layoutInflater.inflate(R.layout.activity_bill_detail_head2,null)

        when{
            bean.orderType=="1" -> showDetailData()
            bean.orderType=="2" -> showDetailData2()
        }

        initAdapter()

        // For example, with 8 entries only the first five are shown and tvLookAll is made visible;
        // with 5 or fewer, all are shown and tvLookAll keeps its layout visibility.
        if (bean.trdList.size <=5 ){
            adapter.replaceData(bean.trdList)
        }
        else{
            findViewById<TextView>(R.id.tvLookAll).visibility = View.VISIBLE
            adapter.replaceData(bean.trdList.subList(0,5))
        }

        // Passes the whole bean so the next screen can list every entry, not just the five shown
        // here.
        findViewById<TextView>(R.id.tvLookAll).setOnClickListener {
            val intent = Intent(this,ChargeDetailActivity::class.java)
            intent.putExtra("bean",bean)
            startActivity(intent)
        }

        // This listener is bound to the consumption header for every orderType, so it only
        // responds when that header is the one displayed.
        headLayout.findViewById<LinearLayout>(com.cyvebex.app.oil.R.id.llAppraise).setOnClickListener {
            val intent = Intent(this,AppraiseActivity::class.java)
            intent.putExtra("oilId",bean.oilSite)
            intent.putExtra("orderId",bean.orderId)
            intent.putExtra("gasName",bean.fullName)
            startActivity(intent)
        }

        // With no entries, the charge-detail section, its divider and the bottom rounding are
        // hidden.
        if (bean.trdList.isEmpty()){
            headLayout.findViewById<LinearLayout>(R.id.llChargeDetail).visibility = View.GONE
            headLayout.findViewById<View>(R.id.vLine).visibility = View.GONE
            findViewById<View>(R.id.vBottomRound).visibility = View.GONE
        }

    }

    private fun showDetailData2() {
        headLayout2.findViewById<TextView>(R.id.tvOilName).text = bean.oilCardName
        // Status "3" means a failed recharge: the amount is recoloured and has no sign; every
        // other status gets a "+" prefix.
        if (bean.orderStatus =="3"){
            headLayout2.findViewById<TextView>(R.id.tvDealAmount).setTextColor(Color.parseColor("#FE6749"))
            headLayout2.findViewById<TextView>(R.id.tvDealAmount).text = Util.formatFen2Yuan(bean.orderAmt)
        }else{
            headLayout2.findViewById<TextView>(R.id.tvDealAmount).text = "+" + Util.formatFen2Yuan(bean.orderAmt)
        }

        when{
            // Only entType "5" reveals the service row and its divider; other values keep the
            // layout defaults.
            bean.entType == "5" ->{
                headLayout2.findViewById<LinearLayout>(R.id.llService).visibility = View.VISIBLE
                headLayout2.findViewById<View>(R.id.v01).visibility = View.VISIBLE
            }
        }

        when{
            bean.orderStatus == "1" -> headLayout2.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "处理中"
            bean.orderStatus == "2" -> headLayout2.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "充值成功"
            bean.orderStatus == "3" -> headLayout2.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "充值失败"
            bean.orderStatus == "4" -> headLayout2.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "待支付"
        }

        headLayout2.findViewById<TextView>(R.id.tvBillType).text = "充值"
        headLayout2.findViewById<TextView>(R.id.tvPayWay).text = bean.consumePayString
        headLayout2.findViewById<TextView>(R.id.tvOilCardNum).text = bean.oilAccNo
        headLayout2.findViewById<TextView>(R.id.tvOilCardName).text = bean.fullName
        headLayout2.findViewById<TextView>(R.id.tvCreationTime).text = bean.payTime
        headLayout2.findViewById<TextView>(R.id.tvDealNumber).text = bean.orderId
    }

    private fun showDetailData() {
        headLayout.findViewById<TextView>(R.id.tvOilName).text = bean.fullName
        // Same rule as the recharge header, but it formats payAmt, and non-failed amounts get a
        // "-" prefix.
        if (bean.orderStatus =="3"){
            headLayout.findViewById<TextView>(R.id.tvDealAmount).setTextColor(Color.parseColor("#FE6749"))
            headLayout.findViewById<TextView>(R.id.tvDealAmount).text = Util.formatFen2Yuan(bean.payAmt)
        }else{
            headLayout.findViewById<TextView>(R.id.tvDealAmount).text = "-" + Util.formatFen2Yuan(bean.payAmt)
        }
        // Adds the discount and coupon amounts, counting unparseable text as 0; "100" and "" give
        // 100.0, so the label stays, while "0" and "abc" give 0.0 and hide it, though its text is
        // still set.
        val youhuiamt = (bean.discountAmt.toDoubleOrNull() ?: 0.0) + (bean.couponTransAmt.toDoubleOrNull() ?: 0.0)
        if (youhuiamt <= 0){
            headLayout.findViewById<TextView>(R.id.tvCouponAmount).visibility = View.GONE
        }
        headLayout.findViewById<TextView>(R.id.tvCouponAmount).text = "已优惠" + Util.formatFen2Yuan(youhuiamt.toString()) + "元"

        when{
            bean.orderStatus == "1" -> headLayout.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "处理中"
            bean.orderStatus == "2" -> headLayout.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "交易成功"
            bean.orderStatus == "3" -> headLayout.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "交易失败"
            bean.orderStatus == "4" -> headLayout.findViewById<TextView>(com.cyvebex.app.oil.R.id.tvDealState).text = "已退款"
        }

        headLayout.findViewById<TextView>(R.id.tvBillType).text = "消费"
        headLayout.findViewById<TextView>(R.id.tvPayType).text = bean.consumePayString
        headLayout.findViewById<TextView>(R.id.tvPayWay).text = bean.payMent

        // Any oilType other than "1" or "2" leaves the product description at its layout value.
        if (bean.oilType == "1"){
            headLayout.findViewById<TextView>(R.id.tvCommodityExplain).text = bean.oilNumber +"汽油"
        }else if (bean.oilType == "2"){
            headLayout.findViewById<TextView>(R.id.tvCommodityExplain).text = bean.oilNumber +"柴油"
        }
        headLayout.findViewById<TextView>(R.id.tvCreationTime).text = bean.payTime
        headLayout.findViewById<TextView>(R.id.tvDealNumber).text = bean.orderId
    }


    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled by replaceData in onCreate; each row shows
        // cust_name and amt formatted by formatFen2Yuan, and safe calls pass null through when the
        // holder or item is null.
        adapter = object : BaseQuickAdapter<TrdListBean, BaseViewHolder>(R.layout.charge_detail_list_item, ArrayList()) {
            override fun convert(helper: BaseViewHolder?, item: TrdListBean?) {
                helper?.setText(R.id.tvCardName, item?.cust_name)
                helper?.setText(R.id.tvCardAmount, Util.formatFen2Yuan(item?.amt))
            }
        }

        when {
            // The header attached here must be the one filled in onCreate for the same orderType.
            bean.orderType=="1" -> adapter.setHeaderView(headLayout)
            bean.orderType=="2" -> adapter.setHeaderView(headLayout2)
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }
}
