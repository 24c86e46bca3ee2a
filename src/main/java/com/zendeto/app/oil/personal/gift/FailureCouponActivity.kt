/*
 * Shows expired coupons in an expandable list inside an activity, fetched with one remote request.
 * onCreate sets the layout and title, starts queryPage, then creates the adapter and wires the
 * list listeners. The success callback fills that adapter and switches to an empty page when the
 * list has no entries. A failure only dismisses the network dialog and shows a toast.
 */
package com.zendeto.app.oil.personal.gift

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.adapter.MyExtendableListViewAdapter
import com.zendeto.app.oil.data.rec.RespDisCouponListBean
import com.zendeto.app.oil.data.req.ReqDisCountListBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

import kotlinx.android.synthetic.main.activity_failure_coupon.*

/**
 * 失效券页面
 */
class FailureCouponActivity: BaseActivity() {
    private var myExtendableListViewAdapter:MyExtendableListViewAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before queryPage and the synthetic expandableListView and tv_empty_page
        // accesses, because those views are looked up in this layout.
        setContentView(R.layout.activity_failure_coupon)
        setCommTitle( "失效券")
        // Runs before the adapter is created, and onSuccess uses the adapter through !!, so the
        // response must arrive after onCreate returns. The expand listener below collapses every
        // other group: with 3 groups, expanding group 1 collapses groups 0 and 2.
        queryPage()
        //列表
        //适配器
        myExtendableListViewAdapter = MyExtendableListViewAdapter()
        //将适配器和ExpandableListView联系起来。
        expandableListView.setAdapter(myExtendableListViewAdapter)
        //去除ListView的黄色折叠条
        expandableListView.setSelector(ColorDrawable(0))
        //父组点击事件，返回false交给默认的展开处理
        expandableListView.setOnGroupClickListener { p0, p1, p2, p3 -> false }
        //子元素点击事件
        expandableListView.setOnChildClickListener { parent, v, groupPosition, childPosition, id -> true }
        //展开一个group时收起其它group
        expandableListView.setOnGroupExpandListener { i ->
            val length = myExtendableListViewAdapter!!.groupCount
            (0 until length).filter { it !=i }.forEach { expandableListView.collapseGroup(it) }
        }
    }

    private fun queryPage(){
        expandableListView.visibility=View.VISIBLE
        tv_empty_page.visibility=View.GONE
        // Request code "3" is also the mode passed to refreshData.
        RetrofitClientProxy.getInstance().reqDisCountList(ReqDisCountListBean("3"), object : WebDataSubscriber<RespDisCouponListBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespDisCouponListBean?) {
                dismissNetworkDialog()
                if (w?.couponList!=null){
                    myExtendableListViewAdapter!!.refreshData(this@FailureCouponActivity, w.couponList, "3")
                    // The empty-page text and drawable are set only here, when the list arrives
                    // with size 0; a null couponList leaves the list visible and unchanged.
                    if (w.couponList.size<=0){
                        expandableListView.visibility=View.GONE
                        tv_empty_page.visibility=View.VISIBLE
                        tv_empty_page.text="暂时还没有卡券"
                        tv_empty_page.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(R.mipmap.nocardvoucher,null),null,null)
                    }
                }
            }
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }})
    }

}
