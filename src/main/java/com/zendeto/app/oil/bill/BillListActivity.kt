/*
 * Shows one account's bill records as a paged list, filtered by transaction type and a date range.
 * onCreate reads OilCrop and AccType from the launching intent, sets the range to the current
 * month, builds the adapter and then the PageLoadHelper, and triggers the first refresh. Every
 * load goes through queryPage, which sends the customer id and the shared fields QueryType,
 * TimeBegin and TimeEnd to reqBillList2, then passes the result to the helper and updates the
 * totals and the empty view. The type sheet and the time-filter screen only change those fields
 * before calling onRefresh, so each reload uses the latest filter.
 */
package com.zendeto.app.oil.bill

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.OrderListArrBean
import com.zendeto.app.oil.data.rec.RespBillListBean
import com.zendeto.app.oil.data.req.ReqBillBean
import com.zendeto.app.oil.data.req.ReqBillParamsBean
import com.zendeto.app.oil.view.PageLoadHelper
import com.zendeto.framework.app.base.BasePageViewActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 功能描述：账单页
 */
class BillListActivity : BasePageViewActivity() {
    /**
     * Inflated once in onCreate with no parent view.
     */
    private lateinit var footLayout2 : View
    private lateinit var orderListAdapter: BaseQuickAdapter<OrderListArrBean, BaseViewHolder>
    /**
     * After any tap in the type sheet exactly one of selectAll, selectRecharge and
     * selectConsumption is true, and showDialog reads them to restore the highlight.
     */
    private var selectConsumption = false
    private var selectRecharge = false
    /** 展示sheet的dialog */
    private var sheetDialog: BottomSheetDialog? = null
    /**
     * Sent unchanged as the type parameter of every request; only the three option handlers in
     * showDialog change it.
     */
    private var QueryType = "all" // all 全部交易类型， recharge 充值 ，consume 消费
    /**
     * Both ends use the yyyy-MM-dd form written by getCurrentMonthTime until
     * BillTimeFilterActivity returns a new range.
     */
    private var TimeBegin = ""  // 开始结束时间
    private var TimeEnd = ""
    private var page : Int = 1
    private var OilCrop = ""
    private var AccType = ""
    /**
     * Holds the last range returned by the time-filter screen; its timtType decides how the range
     * label is drawn.
     */
    private var filterBean = ReqBillBean("", "", "")// 时间筛选 Bill
    /**
     * Starts true to match the initial QueryType "all".
     */
    private var selectAll = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_list)
        footLayout2 = layoutInflater.inflate(R.layout.activity_oil_detail_foot2, null)
        setCommTitle("账单")

        //接收传过来的值
        OilCrop = intent.getStringExtra("OilCrop")
        // OilCrop and AccType stay fixed for the screen's lifetime and are copied into every page
        // request.
        AccType = intent.getStringExtra("AccType")
        // Shows the refresh spinner before the first load; onSuccess and onError turn it off
        // again.
        if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!=null) {
            if (!findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
            }
        }

        // Must run before the first onRefresh so the first request already carries the current
        // month's range.
        getCurrentMonthTime()  // 获取当前月份的时间区间

        findViewById<TextView>(R.id.tvDealType).setOnClickListener {
            showDialog()
        }
        // The adapter has to exist before initPageLoadHelper, because the helper's constructor
        // reads the lateinit orderListAdapter.
        initOrderListAdapter()
        initPageLoadHelper()

        findViewById<RelativeLayout>(R.id.rlTimeSelect).setOnClickListener {
            val intent = Intent(this,BillTimeFilterActivity::class.java)
            // Request code 1123 is the one onActivityResult checks before reading the returned
            // filter.
            startActivityForResult(intent,1123)
        }
        pageLoadHelper.onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == 1123){
            // The picker sends back a ReqBillBean under the "data" key, and its range replaces
            // TimeBegin and TimeEnd.
            filterBean = data?.getSerializableExtra("data") as ReqBillBean
            TimeBegin = filterBean.timeBegin
            TimeEnd = filterBean.timeEnd
            // In month mode only the first seven characters are shown, so a "yyyy-MM-dd" start
            // becomes "yyyy-MM", and the end label is hidden.
            if (filterBean.timtType == 0){  // 按月查询
                findViewById<TextView>(R.id.tvStartTime).text = TimeBegin.substring(0,7)
                findViewById<TextView>(R.id.tvEndTime).visibility = View.GONE
            } else if (filterBean.timtType == 1){  // 按日查询
                findViewById<TextView>(R.id.tvStartTime).text = TimeBegin
                findViewById<TextView>(R.id.tvEndTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEndTime).text = TimeEnd
            }
            Log.e("TimeBegin = ",TimeBegin)
            Log.e("TimeEnd = ",TimeEnd)
            // The loading dialog opened here is closed in the onSuccess or onError callback of
            // queryPage.
            showNetworkDialog()
            pageLoadHelper.onRefresh()
        }
    }

    override fun initPageLoadHelper() {
        // The helper gets the swipe layout and the adapter; its abstract queryPage is routed back
        // to the activity's own queryPage, so all paging ends in one request method.
        pageLoadHelper = object : PageLoadHelper(findViewById(R.id.swipeLayout), orderListAdapter) {
            /** 分页查询数据 */
            override fun queryPage(page: Int) {
                this@BillListActivity.queryPage(page)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each call builds a fresh request from the current field values, so a change to QueryType or
     * the time range takes effect on the next page requested.
     */
    override fun queryPage(page: Int) {
        RetrofitClientProxy.getInstance().reqBillList2(ReqBillParamsBean(SpManager.getInstance().userPreferences.customerId,QueryType,TimeBegin,TimeEnd,page,OilCrop,AccType),
                object : WebDataSubscriber<RespBillListBean>(){
            // The steps are: close the loading dialog, stop the spinner, fill in the totals, hand
            // the page to the helper, then toggle the list and the empty view.
            override fun onSuccess(t: ResponseBean?, w: RespBillListBean?) {
                dismissNetworkDialog()
                if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!=null){
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                }
                if (w!=null){
                    // Both totals are run through Util.formatFen2Yuan before display.
                    findViewById<TextView>(R.id.tvIn).text = "收入  ¥  ${Util.formatFen2Yuan(w.totalIncomeAmt)}"
                    findViewById<TextView>(R.id.tvOut).text = "支出  ¥  ${Util.formatFen2Yuan(w.totalPayAmt)}"
                }
                // 分页数据加载
                if (w != null && w.orderListArr != null) {
                    // Passes the server's page count with the rows so the helper can decide
                    // whether more pages remain.
                    pageLoadHelper.showInfo(w.totalPage, w.orderListArr)
                }
                // A null list or an empty one shows the empty-page text instead of the list; the
                // else branch does not change llTotalAmount.
                if (w != null && w.orderListArr != null && !w.orderListArr.isEmpty()) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_empty_page5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llTotalAmount).visibility = View.VISIBLE
                } else {
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_empty_page5).visibility = View.VISIBLE
                }
            }

            // On failure only the dialog and spinner are cleared and the error text is toasted;
            // the rows already shown stay.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!=null){
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                }
                this@BillListActivity.toastShort(e?.errorMessage)
            }

        })
    }


    /**
     * Builds a new bottom sheet on each call, first cancelling any earlier one, so only one sheet
     * is open at a time.
     */
    private fun showDialog() {
        // 如果一个sheetDialog不为空，则说明之前有展示过，则取消掉
        sheetDialog?.cancel()
        // 实例化dialog
        sheetDialog = BottomSheetDialog(this)
        val inflate = layoutInflater.inflate(R.layout.bill_select_deal_type, null)
        // 得到交易类型选项
        val tvAll = inflate.findViewById<TextView>(R.id.tvAll)
        val tvRecharge = inflate.findViewById<TextView>(R.id.tvRecharge)
        val tvConsumption = inflate.findViewById<TextView>(R.id.tvConsumption)
        // 得到取消按钮
        val tvCancel = inflate.findViewById<TextView>(R.id.tvCancel)
        sheetDialog?.setContentView(inflate)
        sheetDialog?.setOnDismissListener {
        }
        sheetDialog?.show()
        // Restores the highlight from the flags; because only one flag is true, only one of the
        // three blocks applies.
        if (selectAll){
            tvAll.setBackgroundResource(R.mipmap.small_btn_select)
            tvRecharge.setBackgroundResource(R.mipmap.small_btn_normal)
            tvConsumption.setBackgroundResource(R.mipmap.small_btn_normal)
            tvAll.setTextColor(Color.parseColor("#FFFFFF"))
            tvRecharge.setTextColor(Color.parseColor("#666666"))
            tvConsumption.setTextColor(Color.parseColor("#666666"))
        }
        if (selectRecharge){
            tvAll.setBackgroundResource(R.mipmap.small_btn_normal)
            tvRecharge.setBackgroundResource(R.mipmap.small_btn_select)
            tvConsumption.setBackgroundResource(R.mipmap.small_btn_normal)
            tvAll.setTextColor(Color.parseColor("#666666"))
            tvRecharge.setTextColor(Color.parseColor("#FFFFFF"))
            tvConsumption.setTextColor(Color.parseColor("#666666"))
        }
        if (selectConsumption){
            tvAll.setBackgroundResource(R.mipmap.small_btn_normal)
            tvRecharge.setBackgroundResource(R.mipmap.small_btn_normal)
            tvConsumption.setBackgroundResource(R.mipmap.small_btn_select)
            tvAll.setTextColor(Color.parseColor("#666666"))
            tvRecharge.setTextColor(Color.parseColor("#666666"))
            tvConsumption.setTextColor(Color.parseColor("#FFFFFF"))
        }

        // Each option sets QueryType, restyles the three buttons, updates the flags, closes the
        // sheet, reloads from the first refresh and renames the trigger label.
        tvAll.setOnClickListener {
            Log.e("请求全部交易类型","请求全部交易类型")
            QueryType = "all"
            tvAll.setBackgroundResource(R.mipmap.small_btn_select)
            tvRecharge.setBackgroundResource(R.mipmap.small_btn_normal)
            tvConsumption.setBackgroundResource(R.mipmap.small_btn_normal)
            tvAll.setTextColor(Color.parseColor("#FFFFFF"))
            tvRecharge.setTextColor(Color.parseColor("#666666"))
            tvConsumption.setTextColor(Color.parseColor("#666666"))
            sheetDialog!!.dismiss()
            selectAll = true
            selectRecharge = false
            selectConsumption = false
            showNetworkDialog()
            pageLoadHelper.onRefresh()
            findViewById<TextView>(R.id.tvDealType).text = "全部交易类型"
        }
        tvRecharge.setOnClickListener {
            QueryType = "recharge"
            tvAll.setBackgroundResource(R.mipmap.small_btn_normal)
            tvRecharge.setBackgroundResource(R.mipmap.small_btn_select)
            tvConsumption.setBackgroundResource(R.mipmap.small_btn_normal)
            tvAll.setTextColor(Color.parseColor("#666666"))
            tvRecharge.setTextColor(Color.parseColor("#FFFFFF"))
            tvConsumption.setTextColor(Color.parseColor("#666666"))
            sheetDialog!!.dismiss()
            selectAll = false
            selectRecharge = true
            selectConsumption = false
            showNetworkDialog()
            pageLoadHelper.onRefresh()
            findViewById<TextView>(R.id.tvDealType).text = "充值"
        }
        tvConsumption.setOnClickListener {
            QueryType = "consume"
            tvAll.setBackgroundResource(R.mipmap.small_btn_normal)
            tvRecharge.setBackgroundResource(R.mipmap.small_btn_normal)
            tvConsumption.setBackgroundResource(R.mipmap.small_btn_select)
            tvAll.setTextColor(Color.parseColor("#666666"))
            tvRecharge.setTextColor(Color.parseColor("#666666"))
            tvConsumption.setTextColor(Color.parseColor("#FFFFFF"))
            sheetDialog!!.dismiss()
            selectAll = false
            selectRecharge = false
            selectConsumption = true
            showNetworkDialog()
            pageLoadHelper.onRefresh()
            findViewById<TextView>(R.id.tvDealType).text = "消费"
        }

        // Cancel closes the sheet without touching QueryType or the flags.
        tvCancel.setOnClickListener { sheetDialog!!.dismiss() }
    }

    /**
     * Fills TimeBegin with the first day and TimeEnd with the last day of the current month, and
     * sets the start label to that month.
     */
    private fun getCurrentMonthTime(){
        //当前月份
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        //获得当前月的第一天
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, 0)
        // Setting DAY_OF_MONTH to 1 moves the calendar to the first day of the month it is already
        // in.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        TimeBegin=formatter.format(calendar.time)
        //获得当前月的最后一天
        val calendar2 = Calendar.getInstance()
        // getActualMaximum gives the true length of the month, for example 28 for February in a
        // non-leap year and 31 for March.
        calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH))
        TimeEnd = formatter.format(calendar2.time)

        // 设置当前月份
        val formatter2 = SimpleDateFormat("yyyy-MM")
        // The label uses a separate timestamp in "yyyy-MM" form, so it shows only the month,
        // without days.
        val currentMonthTime = formatter2.format(Date(System.currentTimeMillis()))
        Log.e("currentMonthTime = ",currentMonthTime)
        findViewById<TextView>(R.id.tvStartTime).text = currentMonthTime
    }

    private fun initOrderListAdapter(){
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with an empty list that the paging helper fills.
        orderListAdapter = object :BaseQuickAdapter<OrderListArrBean,BaseViewHolder>(R.layout.e_bill_list_item,ArrayList<OrderListArrBean>()){
            override fun convert(helper: BaseViewHolder?, item: OrderListArrBean?) {
                /** 消费 */
                if (item?.orderType == "1"){ // 1 消费  2   充值
                    helper?.setImageResource(R.id.ivDealTypeIcon,R.mipmap.bill_consumption)
                    helper?.setText(com.cyvebex.app.oil.R.id.tvDealType,"消费")
                    helper?.setText(R.id.tvPayType,"付给"+item?.fullName)
                    // A payment shows payAmt; if its status is "3" the amount is replaced by
                    // orderAmt, without a sign and in grey.
                    helper?.setText(com.cyvebex.app.oil.R.id.tvOrderAmount,"-"+Util.formatFen2Yuan(item?.payAmt))
                    helper?.setTextColor(com.cyvebex.app.oil.R.id.tvOrderAmount,Color.parseColor("#333333"))
                    if (item?.orderStatus == "1"){
                        helper?.setText(R.id.tvOrderState,"处理中")
                    } else if (item?.orderStatus =="2"){
                        helper?.setText(R.id.tvOrderState,"")
                    } else if (item?.orderStatus == "3"){
                        helper?.setText(R.id.tvOrderState,"支付失败")
                        helper?.setText(com.cyvebex.app.oil.R.id.tvOrderAmount,Util.formatFen2Yuan(item?.orderAmt))
                        helper?.setTextColor(com.cyvebex.app.oil.R.id.tvOrderAmount,Color.parseColor("#999999"))
                    } else if (item?.orderStatus == "4"){
                        helper?.setText(R.id.tvOrderState,"已退款")
                    }
                } else if (item?.orderType == "2"){
                    helper?.setImageResource(R.id.ivDealTypeIcon,R.mipmap.bill_top_up)
                    helper?.setText(com.cyvebex.app.oil.R.id.tvDealType,"充值")
                    helper?.setText(R.id.tvPayType,item?.consumePayString)
                    // A top-up shows orderAmt with a plus sign; status "3" swaps it for the
                    // unsigned grey amount, as for payments.
                    helper?.setText(com.cyvebex.app.oil.R.id.tvOrderAmount,"+"+Util.formatFen2Yuan(item?.orderAmt))
                    helper?.setTextColor(com.cyvebex.app.oil.R.id.tvOrderAmount,Color.parseColor("#FE5535"))
                    if (item?.orderStatus == "1"){
                        helper?.setText(R.id.tvOrderState,"处理中")
                    } else if (item?.orderStatus =="2"){
                        helper?.setText(R.id.tvOrderState,"")
                    } else if (item?.orderStatus == "3"){
                        helper?.setText(R.id.tvOrderState,"充值失败")
                        helper?.setText(com.cyvebex.app.oil.R.id.tvOrderAmount,Util.formatFen2Yuan(item?.orderAmt))
                        helper?.setTextColor(com.cyvebex.app.oil.R.id.tvOrderAmount,Color.parseColor("#999999"))
                    } else if (item?.orderStatus == "4"){
                        helper?.setText(R.id.tvOrderState,"待支付")
                    }
                }
                // The time is set for every row, whatever its type.
                helper?.setText(R.id.tvDealTime, item?.payTime?:null)
            }
        }

        // The activity itself is registered for both load-more and pull-to-refresh, and those
        // callbacks feed the paging helper.
        orderListAdapter.setOnLoadMoreListener(this, mRecyclerView)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        orderListAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Opens the detail screen with the tapped row's bean under the "bean" extra.
                val billListBean = adapter.data[i] as OrderListArrBean
                val goIntent = Intent(this@BillListActivity, BillDetailActivity::class.java)
                goIntent.putExtra("bean", billListBean)
                startActivity(goIntent)
            }
        }
        mRecyclerView.adapter = orderListAdapter
    }
}
