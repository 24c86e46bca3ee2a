/*
 * Loads the user's refund records once on creation and shows them in one RecyclerView as a flat
 * list of two row kinds. reqRefundBillList fetches the grouped response, writes the overall amount
 * into totalAmtTv, and flattens each group into one type-0 header row followed by its type-1
 * detail rows. The multi-item adapter then picks a layout by type and binds it through
 * setRefundCoUi or setRefundBillUi. initAdapter must run before the request, because the success
 * callback uses the lateinit adapter.
 */
package com.zendeto.app.oil.account

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RefundListData
import com.zendeto.app.oil.data.rec.RespRefundListBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_refund_bill_list.*

class RefundBillListActivity : BaseActivity() {

    // Flattened rows from the latest successful response; it is cleared and rebuilt on every
    // success, then handed to the adapter.
    val refundList = ArrayList<RefundListData>()
    private lateinit var pullToRefreshAdapter: BaseMultiItemQuickAdapter<RefundListData, BaseViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_bill_list)
        setCommTitle("退款明细")
        initAdapter()
        reqRefundBillList()
    }

    private fun initAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list, so nothing shows until the request succeeds. Type
        // 0 uses the header layout and type 1 the detail layout.
        pullToRefreshAdapter = object : BaseMultiItemQuickAdapter<RefundListData, BaseViewHolder>(ArrayList()) {
            init {
                addItemType(0, R.layout.refund_bill_list_item_co)
                addItemType(1, R.layout.refund_bill_list_item)
            }

            override fun convert(helper: BaseViewHolder?, item: RefundListData?) {
                // A null item, or any type other than 0 or 1, leaves the recycled view's text
                // untouched.
                when (item?.type) {
                    0 -> setRefundCoUi(helper, item)
                    1 -> setRefundBillUi(helper, item)
                }
            }

        }
        recyclerView.adapter = pullToRefreshAdapter
    }

    fun setRefundCoUi(helper: BaseViewHolder?, item: RefundListData?) {
        helper?.setText(com.cyvebex.app.oil.R.id.gasNameTv, item?.refundCoBean?.enterprise_name)
        helper?.setText(R.id.oilCardNameTv, item?.refundCoBean?.oil_card_name)
        helper?.setText(com.cyvebex.app.oil.R.id.oilCardNumTv, Util.formatBankCardNum(item?.refundCoBean?.oil_card_name_no))
    }

    fun setRefundBillUi(helper: BaseViewHolder?, item: RefundListData?) {
        // A missing amount falls back to an empty string before formatting, so both amount fields
        // always end in the 元 suffix.
        val orderAmt = item?.refundBean?.amount ?: ""
        helper?.setText(com.cyvebex.app.oil.R.id.orderAmtTv, "${Util.formatFen2Yuan(orderAmt)}元")
        val refundAmt = item?.refundBean?.chargeamt ?: ""
        helper?.setText(R.id.refundAmtTv, "${Util.formatFen2Yuan(refundAmt)}元")
        helper?.setText(com.cyvebex.app.oil.R.id.orderIdTv, item?.refundBean?.ori_orderid)
        helper?.setText(R.id.refundWayTv, item?.refundBean?.fin_exec_type)
        helper?.setText(R.id.orderPayWayTv, item?.refundBean?.ori_pay_type)
    }

    private fun reqRefundBillList() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqRefundList(UserIdBean(), object : WebDataSubscriber<RespRefundListBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespRefundListBean?) {
                dismissNetworkDialog()
                totalAmtTv.text = "${Util.formatFen2Yuan(w?.order_amt)}元"
                refundList.clear()
                // Example: two groups with three and one detail entries give six rows, in the
                // order header, three details, header, one detail.
                w?.data?.forEach {
                    refundList.add(RefundListData(0, it))
                    //退款明细
                    it.info.forEach {
                        refundList.add(RefundListData(1, refundBean = it))
                    }
                }
                pullToRefreshAdapter.replaceData(refundList)
            }

            // On failure only the dialog is closed. The list and total keep what they showed
            // before, which is empty on the first load.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
            }
        })

    }




}
