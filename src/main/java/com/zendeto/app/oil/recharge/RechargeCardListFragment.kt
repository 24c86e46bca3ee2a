/*
 * Loads the user's recharge cards once a location fix arrives. onResume registers a location
 * listener, lazyLoad starts location a single time, and each good fix stores coordinates and
 * region and calls onRefresh. PageLoadHelper turns refresh into queryPage, which posts one account
 * request built from the stored location and the parameterType argument. The response fills the
 * main list through the helper and up to three top cards with recharge buttons. When parameterType
 * is 2 it also fills a greyed list of unusable cards. Tapping a main-list card opens either the
 * recharge amount screen or the card detail screen, depending on the "type" argument.
 */
package com.zendeto.app.oil.recharge

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.account.OilCardDetailActivity
import com.zendeto.app.oil.data.rec.GASBean
import com.zendeto.app.oil.data.rec.RechargeBean
import com.zendeto.app.oil.data.rec.RechargeListArrBean
import com.zendeto.app.oil.data.rec.RespAccountBean
import com.zendeto.app.oil.data.req.ReqAccountBean
import com.zendeto.app.oil.home.FindGasListActivity
import com.zendeto.app.oil.home.LocationHelper
import com.zendeto.app.oil.view.ChangeTextViewSpace
import com.zendeto.app.oil.view.CircleImageView
import com.zendeto.app.oil.view.PageLoadHelper
import com.zendeto.app.oil.view.PageView
import com.zendeto.framework.app.base.BaseFragment
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_recharge_gas_list.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class RechargeCardListFragment : BaseFragment(), PageView {

    /**
     * Created in onViewCreated; the PageView callbacks below delegate to it and throw if they run
     * before that.
     */
    lateinit var pageLoadHelper: PageLoadHelper

    /**
     * Read from the "parameterType" argument and sent with every request; the value 2 also turns
     * on the unusable-card list.
     */
    private var parameterType: Int = 0
    /**
     * All three PageView callbacks only forward to pageLoadHelper, which decides paging and calls
     * queryPage back.
     */
    override fun loadDataFail() {
        pageLoadHelper.loadDataFail()
    }

    override fun onLoadMoreRequested() {
        pageLoadHelper.onLoadMoreRequested()
    }

    override fun onRefresh() {
        pageLoadHelper.onRefresh()
    }

    /**
     * page is not passed to the request. Every call fetches the whole list and reports it to the
     * helper as page 1, which fits with load more being disabled on the adapter.
     */
    fun queryPage(page: Int) {
        // The list state is restored before each request, so an empty result from an earlier call
        // does not hide new data.
        swipeLayout.visibility = View.VISIBLE
        rl_oil_empty_page.visibility = View.GONE
        // The location fields are empty strings until the first successful fix; lazyLoad only
        // starts location and does not query itself.
        RetrofitClientProxy.getInstance().reqUserInfo(ReqAccountBean(SpManager.getInstance().userPreferences.customerId, "1", parameterType, Location_x, Location_y, Province, City, District), object : WebDataSubscriber<RespAccountBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespAccountBean?) {
                pageLoadHelper.showInfo(1, w?.rechargeListArr)
                // A null or empty main list switches to the empty page. With parameterType 2, a
                // non-empty unusable list switches back to the list view further down.
                if (w?.rechargeListArr.isNullOrEmpty()) {
                    swipeLayout.visibility = View.GONE
                    rl_oil_empty_page.visibility = View.VISIBLE
                }
                // A null response skips the top cards entirely, so the top-card row keeps its
                // state from the last call.
                if (w != null) {
                    setCardId(w.rechargeListTopArr)
                }
                if (parameterType == 2) {
                    // With parameterType 2, both w and unCustList must be non-null, or the !!
                    // throws inside this callback.
                    val unCustList = w?.unCustList!!
                    if (unCustList.size > 0) {
                        tv_unusable.visibility = View.VISIBLE
                        recyclerView2.visibility = View.VISIBLE
                        unusableAdapter.replaceData(unCustList)
                        swipeLayout.visibility = View.VISIBLE
                        rl_oil_empty_page.visibility = View.GONE
                    } else {
                        tv_unusable.visibility = View.GONE
                        recyclerView2.visibility = View.GONE
                        // replaceData also runs for an empty list, so unusable cards from an
                        // earlier response are cleared.
                        unusableAdapter.replaceData(unCustList)
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // The helper is told about the failure for every error, before the toast decision
                // below.
                pageLoadHelper.loadDataFail()
                // Code "1050" skips the toast. Every other code, and a null error, shows
                // errorMessage.
                when (e?.code) {
                    "1050" -> {
                    }
                    else -> {
                        toastShort(e?.errorMessage)
                    }
                }
            }

        })
    }

    val list = ArrayList<GASBean>()
    /**
     * Fills the three fixed top-card slots from the first three entries, and ignores any entries
     * after the third. Example: two cards show slots 1 and 2 and hide slot 3. One card shows slot
     * 1 only. Zero cards hide the title and the whole card row. A null list throws on the !!.
     */
    private fun setCardId(cards: ArrayList<RechargeListArrBean>?) {
        // Every slot, the title and the row are made visible first, so slots hidden by a smaller
        // earlier response come back.
        rl_card1.visibility = View.VISIBLE
        rl_card2.visibility = View.VISIBLE
        rl_card3.visibility = View.VISIBLE
        tv_title.visibility = View.VISIBLE
        ll_card.visibility = View.VISIBLE
        if (cards!!.size >= 3) {
            tv_content.text = cards[0].specialtext
            tv_content2.text = cards[1].specialtext
            tv_content3.text = cards[2].specialtext

            // Each button opens EnterMoneyActivity with a GASBean that carries only that card's
            // customerId and fullName.
            tv_enter_card1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EnterMoneyActivity.startEnterMoneyActivity(mContext, GASBean(cards[0].customerId, fullName = cards[0].fullName))
                }
            })

            tv_enter_card2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EnterMoneyActivity.startEnterMoneyActivity(mContext, GASBean(cards[1].customerId, fullName = cards[1].fullName))
                }
            })

            tv_enter_card3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EnterMoneyActivity.startEnterMoneyActivity(mContext, GASBean(cards[2].customerId, fullName = cards[2].fullName))
                }
            })
        } else if (cards.size == 2) {
            tv_content.text = cards[0].specialtext
            tv_content2.text = cards[1].specialtext
            // Slot 3 is hidden, but its text and click listener from any earlier three-card
            // response are left as they were.
            rl_card3.visibility = View.GONE

            tv_enter_card1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EnterMoneyActivity.startEnterMoneyActivity(mContext, GASBean(cards[0].customerId, fullName = cards[0].fullName))
                }
            })

            tv_enter_card2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EnterMoneyActivity.startEnterMoneyActivity(mContext, GASBean(cards[1].customerId, fullName = cards[1].fullName))
                }
            })
        } else if (cards.size == 1) {
            tv_content.text = cards[0].specialtext
            rl_card2.visibility = View.GONE
            rl_card3.visibility = View.GONE

            tv_enter_card1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EnterMoneyActivity.startEnterMoneyActivity(mContext, GASBean(cards[0].customerId, fullName = cards[0].fullName))
                }
            })
        } else if (cards.size <= 0) {
            // The three slot views are still set visible above; hiding ll_card is what removes
            // them from view.
            tv_title.visibility = View.GONE
            ll_card.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recharge_gas_list, container, false)
    }

    private fun initAdapter() {
        // Main-list row binding. acc_type "S" gives the enterprise background with its icon shown,
        // and "U" gives the personal background with the icon hidden. Any other value sets
        // neither, so a recycled row keeps its previous look.
        recyclerView.adapter = object : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.fragment_oil_card_item2, ArrayList()) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: RechargeBean?) {

                // The llLine row is shown for every item.
                helper?.getView<LinearLayout>(R.id.llLine)?.visibility = View.VISIBLE
                when (item?.acc_type) {
                    "S" -> {
                        helper?.getView<ViewGroup>(com.cyvebex.app.oil.R.id.cl_item_bg)?.setBackgroundResource(R.mipmap.oilcard_enterprise_bg)
                        helper?.getView<ViewGroup>(com.cyvebex.app.oil.R.id.enterpriseIconLayout)?.visibility = View.VISIBLE
                    }
                    "U" -> {
                        helper?.getView<ViewGroup>(com.cyvebex.app.oil.R.id.cl_item_bg)?.setBackgroundResource(R.mipmap.oilcard_personal_bg)
                        helper?.getView<ViewGroup>(com.cyvebex.app.oil.R.id.enterpriseIconLayout)?.visibility = View.INVISIBLE
                    }
                }
                // Only jumpLevel "2" shows the cross-company marker; "1", null or any other value
                // hides it. INVISIBLE keeps its space in the row layout.
                when (item?.jumpLevel) {
                    "1" -> helper?.getView<View>(com.cyvebex.app.oil.R.id.crossCompanyIv)?.visibility = View.INVISIBLE
                    "2" -> helper?.getView<View>(com.cyvebex.app.oil.R.id.crossCompanyIv)?.visibility = View.VISIBLE
                    else -> helper?.getView<View>(com.cyvebex.app.oil.R.id.crossCompanyIv)?.visibility = View.INVISIBLE
                }
                // oilCardName is used when it is non-empty; otherwise fullName is shown.
                if (!TextUtils.isEmpty(item?.oilCardName)) {
                    helper?.setText(com.cyvebex.app.oil.R.id.oilCompanyNameTv, item?.oilCardName)
                } else {
                    helper?.setText(com.cyvebex.app.oil.R.id.oilCompanyNameTv, item?.fullName)
                }
                //            加油卡号
                helper?.getView<ChangeTextViewSpace>(com.cyvebex.app.oil.R.id.oilCardNumTv)?.setSpacing(2f)
                // The card number goes through Util.formatBankCardNum and is trimmed; the view's
                // letter spacing is set to 2 just before.
                helper?.getView<ChangeTextViewSpace>(com.cyvebex.app.oil.R.id.oilCardNumTv)?.text = Util.formatBankCardNum(item?.userAccno).trim()

                // A non-empty logo path is appended to a fixed image base address and loaded with
                // Glide, using the shared gas options and the application context. An empty path
                // shows the default logo.
                if (!TextUtils.isEmpty(item?.logo)) {
                    if (helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv) != null) {
                        Glide.with(activity!!.applicationContext)
                                .load("https://img.example" + item?.logo )
                                .apply(GlideRequestOptions.gasOptions)
                                .into(helper.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)!!)
                    }
                } else {
                    helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)?.setImageResource(R.mipmap.default_logo)
                }
            }
        }
        (recyclerView.adapter as BaseQuickAdapter<*, *>).bindToRecyclerView(recyclerView)
        // The list cannot scroll vertically on its own. Together with nested scrolling off and
        // load more disabled, this means every row is laid out and no paging is requested.
        recyclerView.layoutManager = object : LinearLayoutManager(activity!!.applicationContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.isFocusable = false
        (recyclerView.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
        // Pull to refresh calls this fragment's onRefresh, which forwards to pageLoadHelper and
        // ends in queryPage.
        swipeLayout.setOnRefreshListener(this)
        (recyclerView.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val rechargeBean = adapter.getItem(i) as RechargeBean
                // When the "type" argument is anything but 1 (including a missing bundle), a tap
                // starts a recharge with a GASBean copied from the card. With type 1, it opens
                // OilCardDetailActivity with the card as the "data" extra.
                if (arguments?.getInt("type") != 1) {
                    val bean = GASBean(rechargeBean.customerId)
                    bean.fullName = rechargeBean.fullName
                    bean.logo = rechargeBean.logo
                    // The bean is marked expanded and carries the card's account number, jump
                    // level and online-pay flag to the amount screen.
                    bean.isExpand = true
                    bean.userAccno = rechargeBean.userAccno
                    bean.jumpLevel = rechargeBean.jumpLevel
                    bean.onlinePay = rechargeBean.onlinePay
                    // If the fragment is detached, activity is null and the tap does nothing.
                    activity?.let {
                        //                        2无法在线充值
                        if (bean.onlinePay == "2" && bean.jumpLevel == "1") {
                            // Only the pair onlinePay "2" with jumpLevel "1" is blocked. For
                            // example, onlinePay "2" with jumpLevel "2" still opens the amount
                            // screen.
                            toastShort("该油卡暂不支持线上充值，敬请期待！")
                        } else {
                            EnterMoneyActivity.startEnterMoneyActivity(it, bean)
                        }
                    }
                } else {
                    val intent = Intent(activity, OilCardDetailActivity::class.java)
                    intent.putExtra("data", rechargeBean)
                    startActivity(intent)
                }
            }
        })

        searchLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Search opens the station finder with an empty "CouponRange" extra.
                val intent = Intent(activity, FindGasListActivity::class.java)
                intent.putExtra("CouponRange", "")
                startActivity(intent)
                // The host activity is finished, so going back from the station finder does not
                // return to this list.
                activity?.finish()
            }

        })
    }

    /**
     * Row binding for the unusable list: the same fields as the main list, but every row gets the
     * disabled background. Text colours depend on acc_type, and "S" or "U" set them. No item click
     * listener is set, so tapping these rows does nothing.
     */
    private fun initAdapter2() {
        // This list keeps a normal scrolling layout manager, unlike the main list.
        recyclerView2.layoutManager = LinearLayoutManager(activity!!.applicationContext)
        // Assigned during onViewCreated, before any request can finish, because the response
        // callback uses this lateinit field.
        unusableAdapter = object : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.fragment_oil_card_item2, ArrayList()) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: RechargeBean?) {
                helper?.getView<ViewGroup>(com.cyvebex.app.oil.R.id.cl_item_bg)?.setBackgroundResource(R.mipmap.oilcard_disable_bg)
                helper?.getView<LinearLayout>(R.id.llLine)?.visibility = View.VISIBLE
                when (item?.acc_type) {
                    "S" -> {
                        helper?.getView<ViewGroup>(com.cyvebex.app.oil.R.id.enterpriseIconLayout)?.visibility = View.VISIBLE
                        helper?.getView<TextView>(com.cyvebex.app.oil.R.id.oilCompanyNameTv)?.setTextColor(Color.parseColor("#F4DAC1"))
                        helper?.getView<TextView>(com.cyvebex.app.oil.R.id.oilCardNumTv)?.setTextColor(Color.parseColor("#F4DAC1"))
                    }
                    "U" -> {
                        helper?.getView<ViewGroup>(com.cyvebex.app.oil.R.id.enterpriseIconLayout)?.visibility = View.INVISIBLE
                        helper?.getView<TextView>(com.cyvebex.app.oil.R.id.oilCompanyNameTv)?.setTextColor(Color.parseColor("#FFFFFF"))
                        helper?.getView<TextView>(com.cyvebex.app.oil.R.id.oilCardNumTv)?.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                }
                when (item?.jumpLevel) {
                    "1" -> helper?.getView<View>(com.cyvebex.app.oil.R.id.crossCompanyIv)?.visibility = View.INVISIBLE
                    "2" -> helper?.getView<View>(com.cyvebex.app.oil.R.id.crossCompanyIv)?.visibility = View.VISIBLE
                    else -> helper?.getView<View>(com.cyvebex.app.oil.R.id.crossCompanyIv)?.visibility = View.INVISIBLE
                }
                if (!TextUtils.isEmpty(item?.oilCardName)) {
                    helper?.setText(com.cyvebex.app.oil.R.id.oilCompanyNameTv, item?.oilCardName)
                } else {
                    helper?.setText(com.cyvebex.app.oil.R.id.oilCompanyNameTv, item?.fullName)
                }
                //            加油卡号
                helper?.getView<ChangeTextViewSpace>(com.cyvebex.app.oil.R.id.oilCardNumTv)?.setSpacing(2f)
                helper?.getView<ChangeTextViewSpace>(com.cyvebex.app.oil.R.id.oilCardNumTv)?.text = Util.formatBankCardNum(item?.userAccno).trim()
                if (!TextUtils.isEmpty(item?.logo)) {
                    if (helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv) != null) {
                        Glide.with(activity!!.applicationContext)
                                .load("https://img.example" + item?.logo )
                                .apply(GlideRequestOptions.gasOptions)
                                .into(helper.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)!!)
                    }
                } else {
                    helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)?.setImageResource(R.mipmap.default_logo)
                }
            }
        }
        // This list has no paging; it is filled only through replaceData in queryPage.
        unusableAdapter.setEnableLoadMore(false)
        recyclerView2.adapter = unusableAdapter
    }

    /**
     * Start empty, and each successful fix overwrites them. queryPage sends them as they stand.
     */
    private var Location_x = ""
    private var Location_y = ""
    private var Province = ""
    private var City = ""
    private var District = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle throws; a bundle without the key gives 0.
        parameterType = arguments!!.getInt("parameterType")
        // isPrepared gates lazyLoad, so location only starts once the views and adapters below
        // exist.
        isPrepared = true
        initAdapter()
        initAdapter2()
        // The cast assumes the adapter built in initAdapter. The helper's queryPage forwards
        // straight to this fragment's own queryPage.
        pageLoadHelper = object : PageLoadHelper(swipeLayout, recyclerView.adapter as BaseQuickAdapter<RechargeBean, BaseViewHolder>) {
            override fun queryPage(page: Int) {
                this@RechargeCardListFragment.queryPage(page)
            }
        }
    }

    private var locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(amapLocation: AMapLocation?) {
            // Only errorCode 0 is accepted. A null location or any other code shows a toast with
            // the code and keeps the stored location.
            if (amapLocation != null && amapLocation.errorCode == 0) {
                Location_x = amapLocation.latitude.toString()
                Location_y = amapLocation.longitude.toString()
                Province = amapLocation.province
                City = amapLocation.city
                District = amapLocation.district
//                          加载 数据
                onRefresh()
            } else {
                toastShort("定位失败" + amapLocation?.errorCode)
            }
        }
    }

    override fun onResume() {
        // The listener is registered here and removed in onPause, so fixes only reload the list
        // while the fragment is resumed.
        LocationHelper.setAMapLocationListener(locationListener)
        super.onResume()
    }

    override fun onPause() {
        LocationHelper.reAMapLocationListener(locationListener)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun lazyLoad() {
        // Runs its body once: it needs views prepared, the fragment visible and a first load still
        // pending. After that, reloads come only from location fixes or pull to refresh.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return
        }
        isFirstLoad = false
        LocationHelper.startLocation(OilApplication.getInstance())
    }

    /**
     * Assigned in initAdapter2 and used by queryPage's callback.
     */
    private lateinit var unusableAdapter: BaseQuickAdapter<RechargeBean, BaseViewHolder>
}
