/*
 * Lists gift cards or coupons fetched with isValid "2", showing them in a RecyclerView. onCreate
 * picks the row layout from the cardType extra, sets the title, builds the adapter and then
 * queries. The adapter's convert maps code strings on GiftBean to labels and loads the logo with
 * Glide. The query response replaces the adapter data and switches to the empty view when the list
 * is empty. Tapping a row opens GiftDetailActivity with that bean.
 */
package com.zendeto.app.oil.personal.gift

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.GiftBean
import com.zendeto.app.oil.data.rec.RespGiftList
import com.zendeto.app.oil.data.req.ReqGiftList
import com.zendeto.app.oil.view.CircleImageView
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_invalid_gift_list.*

/**
 * 失效的优惠券界面
 */
class InvalidGiftListActivity : BaseActivity() {

    private lateinit var cardAdapter: BaseQuickAdapter<GiftBean, BaseViewHolder>
    // This is the default row layout, which stays in use when cardType is missing or is neither
    // "3" nor "1". It is read once, when initCardAdapter constructs the adapter.
    var listItemLayoutId: Int = R.layout.activity_personal_gift_list_item

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invalid_gift_list)
        val cardType = intent.getStringExtra("cardType")

        // For example, cardType "3" selects the invalid gift item layout, while "1" selects the
        // card item layout.
        cardType?.let {
            when (it) {
                "3" -> {
                    listItemLayoutId = R.layout.activity_personal_invalid_gift_list_item
                }
                "1" -> {
                    listItemLayoutId = R.layout.activity_personal_invalid_gift_card_list_item
                }
            }
        }

        var title = intent.getStringExtra("title")
        setCommTitle(title)
        // The order matters: the layout id must be chosen before the adapter is built, and the
        // lateinit cardAdapter must exist before queryPage's callback calls replaceData on it.
        initCardAdapter()
        queryPage(cardType)
    }

    private fun initCardAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        cardAdapter = object : BaseQuickAdapter<GiftBean, BaseViewHolder>(listItemLayoutId, ArrayList()) {
            override fun convert(helper: BaseViewHolder?, item: GiftBean?) {
                // card_used_range "1" or "2" chooses the general or the dedicated label, and
                // card_type "1" switches the wording from coupon to card. Any other range value
                // sets no text.
                item?.card_used_range?.let {
                    when (it) {
                        "1" -> {
                            if ("1" == item?.card_type)
                                helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "通用卡")
                            else
                                helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "通用券")
                        }
                        "2" -> {
                            if ("1" == item?.card_type)
                                helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "专用卡")
                            else
                                helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "专用券")
                        }
                        else -> {
                        }
                    }
                }

                // Each card_status code from "1" to "6" maps to its own status label, and an
                // unknown code sets nothing.
                item?.card_status?.let {
                    when (it) {
                        "1" -> {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardTypeTv, "未领取")
                        }
                        "2" -> {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardTypeTv, "未使用")
                        }
                        "3" -> {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardTypeTv, "已兑换")
                        }
                        "4" -> {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardTypeTv, "已删除")
                        }
                        "5" -> {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardTypeTv, "已失效")
                        }
                        "6" -> {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardTypeTv, "已过期")
                        }
                        else -> {
                        }
                    }
                }
                // For card_type "1" the row shows price, and for "3" it shows the least_cost
                // threshold; both pass through Util.formatFen2Yuan. Other types leave leastCostTv
                // as it is.
                item?.card_type?.let {
                    when (it) {
                        "1" -> {
                            helper?.setText(R.id.leastCostTv, "金额 ${Util.formatFen2Yuan(item!!.price)}")
                        }
                        "3" -> {
                            helper?.setText(R.id.leastCostTv, "满${Util.formatFen2Yuan(item!!.least_cost)}使用")
                        }
                        else -> {
                        }
                    }
                }
                helper?.setText(R.id.cardNameTv, item?.card_name)
                helper?.setText(com.cyvebex.app.oil.R.id.gasNameTv, item?.oil_cust)
                helper?.setText(com.cyvebex.app.oil.R.id.endTimeTv, "有效期 ${item?.end_time}")
                val logo_url = item?.logo_url
                // A non-empty logo_url is appended to a fixed host prefix and loaded with
                // gasOptions. An empty or null value sets default_logo, so a recycled row does not
                // keep an earlier logo.
                if (!TextUtils.isEmpty(logo_url)) {
                    if (helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv) != null) {
                        Glide.with(this@InvalidGiftListActivity)
                                .load("https://img.example${item?.logo_url}")
                                .apply(GlideRequestOptions.gasOptions)
                                .into(helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)!!)
                    }
                } else {
                    helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)?.setImageResource(R.mipmap.default_logo)

                }
            }
        }
        // Load-more is off because queryPage fetches the whole list in one request.
        cardAdapter.setEnableLoadMore(false)
        cardAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                val intent = Intent(this@InvalidGiftListActivity, GiftDetailActivity::class.java)
                // getItem returns the bean at position i, which is passed as the "data" extra for
                // GiftDetailActivity to read.
                val item: GiftBean = adapter?.getItem(i) as GiftBean
                intent.putExtra("data", item)
                startActivity(intent)
            }
        }
        recyclerView.adapter = cardAdapter
    }

    // The list is made visible and the empty view hidden before each request, so an earlier empty
    // state does not persist.
    private fun queryPage(cardType: String) {
        recyclerView.visibility = View.VISIBLE
        tv_empty_page.visibility=View.GONE
        showNetworkDialog()

        // The request uses the customerId stored in SpManager's user preferences, with isValid "2"
        // and an empty applyOil.
        RetrofitClientProxy.getInstance().reqGiftList(ReqGiftList(userId = SpManager.getInstance().userPreferences.customerId, cardType = cardType, isValid = "2", applyOil = ""), object : WebDataSubscriber<RespGiftList>() {
            override fun onSuccess(t: ResponseBean?, w: RespGiftList?) {
                dismissNetworkDialog()
                w?.let {
                    // A null cardList keeps the previous rows and views. An empty list clears the
                    // rows and shows tv_empty_page in place of the list.
                    if (w?.cardList != null) {
                        cardAdapter.replaceData(w.cardList)
                        if (w.cardList.size <= 0){
                            recyclerView.visibility = View.GONE
                            tv_empty_page.visibility=View.VISIBLE
                        }
                    }
                }
            }

            // On error the dialog is dismissed and the message is toasted, while the list keeps
            // whatever data it already held.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }
}
