/*
 * Shows a coupon list in a fragment, filled from one remote request. onCreateView inflates the
 * layout. onViewCreated sets up the header link and the empty-page look for the chosen card type,
 * then calls queryPage and wires the adapter and the list listeners. queryPage shows the list,
 * hides the empty page and asks RetrofitClientProxy for the data; its subscriber either passes the
 * coupons to the adapter or shows an error toast. The adapter field is the state shared by these
 * steps.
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

class DieselTicketFragment : BaseFragment() {
    /**
     * Created in onViewCreated and read through !! by both the success callback and the
     * group-expand listener.
     */
    private var myExtendableListViewAdapter: MyExtendableListViewAdapter? = null
    var listItemLayoutId = R.layout.activity_personal_gift_list_item

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_discoupon_list, container, false)
    }

    // The support library's Fragment has no requireView().
    private fun requireView(): View = view!!


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setCommTitle("优惠券")
        // Hides title_root right after setCommTitle; the branches below still make title_tv_amount
        // visible and clickable.
        requireView().findViewById<RelativeLayout>(R.id.title_root).visibility = View.GONE
        val cardType = "3"
        // Only the "1" and "3" branches change the page; any other value leaves the inflated
        // layout as it is. With "3", the empty-page text and drawable are set here, before any
        // response, so onSuccess only has to switch visibility.
        when (cardType) {
            "1" -> {
                listItemLayoutId = R.layout.activity_personal_gift_card_list_item
                requireView().findViewById<TextView>(R.id.title_tv_amount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.title_tv_amount).text = "失效卡"
                // Opens InvalidGiftListActivity, passing this branch's cardType and link text as
                // extras.
                requireView().findViewById<TextView>(R.id.title_tv_amount).setOnClickListener {
                    val intent = Intent(activity, InvalidGiftListActivity::class.java)
                    intent.putExtra("cardType", "1")
                    intent.putExtra("title", "失效卡")
                    startActivity(intent)
                }
            }
            "3" -> {
                requireView().findViewById<TextView>(R.id.tv_empty_page).text = "暂时还没有卡券"
                // Puts the drawable above the text, since the second slot of left, top, right,
                // bottom is the top one; getDrawable with a theme argument is what needs API 21,
                // as marked on this method.
                requireView().findViewById<TextView>(R.id.tv_empty_page).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.nocardvoucher,null), null, null)
                requireView().findViewById<TextView>(R.id.title_tv_amount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.title_tv_amount).text = "失效券"
                requireView().findViewById<TextView>(R.id.title_tv_amount).setOnClickListener {
                    val intent = Intent(activity, InvalidGiftListActivity::class.java)
                    intent.putExtra("cardType", "3")
                    intent.putExtra("title", "失效券")
                    startActivity(intent)
                }
            }
            else -> {
            }
        }
        // The request starts before the adapter below is assigned, and onSuccess uses that adapter
        // through !!, so the response must not be delivered inside this call. Once the listeners
        // are set, expanding a group collapses all the others: with 3 groups, expanding group 1
        // collapses groups 0 and 2. The child-click handler returns true, which consumes the
        // click.
        queryPage(cardType)
        //列表
        //适配器
        myExtendableListViewAdapter = MyExtendableListViewAdapter()
        //将适配器和ExpandableListView联系起来。
        requireView().findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(myExtendableListViewAdapter)
        //去除ListView的黄色折叠条
        requireView().findViewById<ExpandableListView>(R.id.expandableListView).setSelector(ColorDrawable(0))
        //父组点击事件，返回false交给默认的展开处理
        requireView().findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupClickListener { p0, p1, p2, p3 -> false }
        //子元素点击事件
        requireView().findViewById<ExpandableListView>(R.id.expandableListView).setOnChildClickListener { parent, v, groupPosition, childPosition, id -> true }
        //展开一个group时收起其它group
        requireView().findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupExpandListener { i ->
            val length = myExtendableListViewAdapter!!.groupCount
            (0 until length).filter { it !=i }.forEach { requireView().findViewById<ExpandableListView>(R.id.expandableListView).collapseGroup(it) }
        }
    }

    /**
     * Resets to the list-visible state before each request, so an earlier empty result does not
     * stay on screen.
     */
    private fun queryPage(cardType:String){
            requireView().findViewById<ExpandableListView>(R.id.expandableListView).visibility=View.VISIBLE
           requireView(). findViewById<TextView>(R.id.tv_empty_page).visibility=View.GONE
        // The same "2" passed in the request body is also the mode given to refreshData below.
        RetrofitClientProxy.getInstance().reqDisCountList(ReqDisCountListBean("2"), object : WebDataSubscriber<RespDisCouponListBean>() {

            override fun onSuccess(t: ResponseBean?, w: RespDisCouponListBean?) {
            dismissNetworkDialog()
                // If the response or couponList is null, nothing changes and the list stays
                // visible. An empty list is still handed to the adapter before the empty page
                // replaces the list: size 0 hides expandableListView, while size 3 leaves it
                // shown.
                if (w?.couponList != null) {
                    myExtendableListViewAdapter!!.refreshData(mContext, w.couponList, "2")
                    if (w.couponList.size <= 0) {
                        // Uses view?. instead of requireView(), so if the response arrives after
                        // the view is gone, these updates are skipped rather than throwing.
                        view?.findViewById<ExpandableListView>(R.id.expandableListView)?.visibility=View.GONE
                        view?.findViewById<TextView>(R.id.tv_empty_page)?.visibility=View.VISIBLE
                    }
                }
            }

            // Dismisses the network dialog here as well, then shows the error message in a short
            // toast; the list keeps the visible state set by queryPage.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }
}
