/*
 * Shows discount coupons in an expandable list filled from a remote request, switching to an
 * empty-page message when the request returns an empty list. onCreateView inflates the layout, and
 * onViewCreated sets up the header action that opens InvalidGiftListActivity, starts the query,
 * then creates the adapter and installs the list listeners. The request callback later calls
 * refreshData on that adapter, so the adapter field must be assigned before any response is
 * handled.
 */
package com.zendeto.app.oil.personal.gift

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.adapter.MyExtendableListViewAdapter
import com.zendeto.app.oil.data.rec.RespDisCouponListBean
import com.zendeto.app.oil.data.req.ReqDisCountListBean
import com.zendeto.framework.app.base.BaseFragment
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

class GasolineTicketFragment : BaseFragment() {
    /**
     * Created in onViewCreated; both the request callback and the expand listener dereference it
     * with !!.
     */
    private var myExtendableListViewAdapter: MyExtendableListViewAdapter? = null
     /**
      * Row layout id; defaults to the gift list item and is replaced with the card item layout
      * only in the "1" branch below.
      */
     var listItemLayoutId = R.layout.activity_personal_gift_list_item
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_discoupon_list, container, false)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setCommTitle("优惠券")
        // Hides the whole shared title bar, so the title set just above does not appear on screen.
        getView()!!.findViewById<RelativeLayout>(R.id.title_root).visibility = View.GONE
        // The subject is the literal "3", so only the "3" branch runs; each branch opens
        // InvalidGiftListActivity with its own cardType and title extras.
        when ("3") {
            "1" -> {
                listItemLayoutId = R.layout.activity_personal_gift_card_list_item
                getView()!!.findViewById<TextView>(R.id.title_tv_amount).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.title_tv_amount).text = "失效卡"
                getView()!!.findViewById<TextView>(R.id.title_tv_amount).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, InvalidGiftListActivity::class.java)
                        intent.putExtra("cardType", "1")
                        intent.putExtra("title", "失效卡")
                        startActivity(intent)
                    }
                })
            }

            "3" -> {
                // Gives the empty-page text a top drawable so the icon sits above the message.
                getView()!!.findViewById<TextView>(R.id.tv_empty_page).text = "暂时还没有卡券"
                getView()!!.findViewById<TextView>(R.id.tv_empty_page).setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.mipmap.nocardvoucher, null), null, null)
                getView()!!.findViewById<TextView>(R.id.title_tv_amount).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.title_tv_amount).text = "失效券"
                getView()!!.findViewById<TextView>(R.id.title_tv_amount).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, InvalidGiftListActivity::class.java)
                        intent.putExtra("cardType", "3")
                        intent.putExtra("title", "失效券")
                        startActivity(intent)
                    }
                })
            }
        }
        // Starts loading before the adapter exists; the adapter is only touched inside the
        // callback, not here.
        queryPage("3")
        myExtendableListViewAdapter = MyExtendableListViewAdapter()
        getView()!!.findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(myExtendableListViewAdapter)

        getView()!!.findViewById<ExpandableListView>(R.id.expandableListView).selector = ColorDrawable(0)/** 透明选择器，去除点击高亮 */
        // Returning false leaves group clicks to the default handling, which expands or collapses
        // the group.
        getView()!!.findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                return false
            }
        })
        // Returning true consumes every child click, so tapping a child row does nothing.
        getView()!!.findViewById<ExpandableListView>(R.id.expandableListView).setOnChildClickListener(object : ExpandableListView.OnChildClickListener { /**屏蔽点击 */
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                return true
            }
        })
        getView()!!.findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener { /**展开时收起其他分组 */
            override fun onGroupExpand(groupPosition: Int) {
                // Keeps at most one group open: with four groups, expanding group 2 collapses
                // groups 0, 1 and 3.
                val count = myExtendableListViewAdapter!!.groupCount
                for (i in 0 until count) {
                    if (i != groupPosition) {
                        getView()!!.findViewById<ExpandableListView>(R.id.expandableListView).collapseGroup(i)
                    }
                }
            }
        })

    }

    /**
     * 查询加油卡券列表
     */
    private fun queryPage(type: String) {
        // Resets to the list state before each request, so an earlier empty-page state does not
        // linger.
        getView()!!.findViewById<ExpandableListView>(R.id.expandableListView).visibility = View.VISIBLE
        getView()!!.findViewById<TextView>(R.id.tv_empty_page).visibility = View.GONE
        showNetworkDialog()
        // The request and the refreshData call both use "1".
        RetrofitClientProxy.getInstance().reqDisCountList(ReqDisCountListBean("1"), object : WebDataSubscriber<RespDisCouponListBean>() {
            override fun onSuccess(t: ResponseBean?, respDisCouponListBean: RespDisCouponListBean?) {
                dismissNetworkDialog()
                // A null list leaves the adapter unchanged and keeps the list visible with the
                // empty page hidden.
                if (respDisCouponListBean?.couponList != null) {
                    myExtendableListViewAdapter!!.refreshData(mContext,
                            respDisCouponListBean?.couponList, "1")
                    // Only a non-null, zero-length list switches to the empty page; safe calls on
                    // getView avoid a crash if the view is gone when the response arrives.
                    if (respDisCouponListBean?.couponList?.size!! <= 0) {//显示加油卡券为空
                        getView()?.findViewById<ExpandableListView>(R.id.expandableListView)?.visibility = View.GONE
                        getView()?.findViewById<TextView>(R.id.tv_empty_page)?.visibility = View.VISIBLE
                    }
                }
            }

            // On failure the dialog is closed and the error message is shown as a toast; the list
            // keeps whatever it showed before.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }


}
