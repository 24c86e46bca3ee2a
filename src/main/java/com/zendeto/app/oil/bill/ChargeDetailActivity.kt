/*
 * Shows the deduction breakdown of one order passed as the "bean" extra: a header total and a list
 * of TrdListBean rows. onCreate reads the bean and writes the total. It then builds the adapter in
 * initAdapter and fills it with bean.trdList, so initAdapter must run before the list is replaced.
 */
package com.zendeto.app.oil.bill

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.OrderListArrBean
import com.zendeto.app.oil.data.rec.TrdListBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 说明：扣款明细
 */

class ChargeDetailActivity : BaseActivity()  {

    /**
     * Assigned only in initAdapter; because the property is lateinit, any use before that call
     * throws.
     */
    private lateinit var adapter: BaseQuickAdapter<TrdListBean, BaseViewHolder>
    private lateinit var bean: OrderListArrBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_detail)
        setCommTitle("扣款明细")
        bean = intent.getSerializableExtra("bean") as OrderListArrBean
        // Both amounts are in fen and are summed as Double. For example, "100" and "50" become
        // "150.0" before conversion to yuan. An empty or non-numeric value counts as 0.
        findViewById<TextView>(R.id.tvTotalAmount).text = Util.formatFen2Yuan(((bean.payAmt.toDoubleOrNull() ?: 0.0) + (bean.giftAmt.toDoubleOrNull() ?: 0.0)).toString())
        initAdapter()
        adapter.replaceData(bean.trdList)
    }


    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = object :BaseQuickAdapter<TrdListBean, BaseViewHolder>(R.layout.charge_detail_list_item, arrayListOf()){
            // Each row shows the card name from cust_name and the amount converted from fen to
            // yuan. A null holder makes the row a no-op.
            override fun convert(helper: BaseViewHolder?, item: TrdListBean?) {
                helper?.setText(R.id.tvCardName,item?.cust_name)
                helper?.setText(R.id.tvCardAmount,Util.formatFen2Yuan(item?.amt))

            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

}
