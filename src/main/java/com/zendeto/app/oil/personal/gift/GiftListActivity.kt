/*
 * Shows the customer's gift cards or coupons of the type given by the "cardType" extra, and lets
 * them redeem a card number that is typed in or scanned. onCreate reads the extras, adjusts the
 * header and row layout for types "1" and "3", builds the list adapter, then loads the list
 * through queryPage. The scan button leads to ScanPayActivity under request code 1111. The same
 * code is handled in onRequestPermissionsResult and onActivityResult, and a scan result flows
 * straight into commit. A successful redemption clears the field and calls queryPage again, so the
 * list is replaced with fresh server data.
 */
package com.zendeto.app.oil.personal.gift

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.GiftBean
import com.zendeto.app.oil.data.rec.RespGiftList
import com.zendeto.app.oil.data.req.ReqGiftCardUseBean
import com.zendeto.app.oil.data.req.ReqGiftList
import com.zendeto.app.oil.pay.ScanPayActivity
import com.zendeto.app.oil.view.CircleImageView
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_gift_list.*

import java.io.Serializable

class GiftListActivity : BaseActivity() {

    /**
     * Built once in initCardAdapter. queryPage's success callback writes into it, so the adapter
     * must exist before any query is sent.
     */
    private lateinit var cardAdapter: BaseQuickAdapter<GiftBean, BaseViewHolder>
    /**
     * Read only when the adapter is constructed, so it has to be changed before initCardAdapter
     * runs, as the type "1" branch does.
     */
    var listItemLayoutId = R.layout.activity_personal_gift_list_item
    /**
     * Kept so that the reload after a successful redemption asks for the same type as the first
     * load.
     */
    private var cardType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_list)

        // The starting intent must carry cardType. Values other than "1" and "3" load the list
        // with the default row layout and no header button setup.
        cardType = intent.getStringExtra("cardType")
        setCommTitle(intent.getStringExtra("title"))

        when (cardType) {

            //充值卡
            "1" -> {
                llTop.visibility = View.VISIBLE
                listItemLayoutId = R.layout.activity_personal_gift_card_list_item
                title_tv_amount.visibility = View.VISIBLE
                title_tv_amount.text = "失效卡"
                title_tv_amount.setOnClickListener {
                    // The header button opens InvalidGiftListActivity with the same type and the
                    // button's own label as title.
                    startActivity(Intent(this, InvalidGiftListActivity::class.java).apply {
                        putExtra("cardType", "1")
                        putExtra("title", "失效卡")
                    })
                }
            }

            //优惠券
            "3" -> {
                title_tv_amount.visibility = View.VISIBLE
                title_tv_amount.text = "失效券"
                title_tv_amount.setOnClickListener {
                    startActivity(Intent(this, InvalidGiftListActivity::class.java).apply {
                        putExtra("cardType", "3")
                        putExtra("title", "失效券")
                    })
                }
            }
        }


        // Order matters here: the adapter needs the final listItemLayoutId, and queryPage's
        // callback needs the adapter.
        initCardAdapter()
        queryPage(cardType)


        scanPhotoIv.setOnClickListener {
            // When this returns false, the scanner is not started here. A camera grant arriving in
            // onRequestPermissionsResult under the same code 1111 starts it there.
            if (PermissionUtils.isCameraPermission(this, 1111)) {
                startActivityForResult(
                    Intent(this, ScanPayActivity::class.java),
                    1111
                )
            }
        }

        giftCardNumEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // The hint is cleared on first focus and is not restored when focus leaves.
                giftCardNumEt.hint = ""
            }
        }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1111 -> {
                // an interrupted request delivers empty results
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(
                        Intent(this, ScanPayActivity::class.java),
                        1111
                    )
                } else {
                    toastShort("相机权限被关闭，无法启用扫一扫")
                }
            }
        }
        // Results for other request codes are passed on untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns the number under "data". If data or the extra is null,
                    // the field becomes empty, and commit then stops with its empty-input toast.
                    giftCardNumEt.setText(data?.getStringExtra("data"))
                    // Redemption starts right away, with no extra tap after a successful scan.
                    commit(giftCardNumEt)
                }
            }
        }
    }

    fun commit(view: View) {
        val giftCardNum = giftCardNumEt.text.toString()

        // Only whitespace-only input is rejected. The untrimmed text is what gets sent, so " 123 "
        // passes and goes out with its spaces.
        if (TextUtils.isEmpty(giftCardNum.trim())) {
            toastShort("请输入礼品卡卡号")
            return
        }

        // Both callbacks dismiss this dialog, so it closes on success and on failure.
        showNetworkDialog()


        RetrofitClientProxy.getInstance().reqGiftCardUse(
            ReqGiftCardUseBean(
                giftCardNum,
                SpManager.getInstance().userPreferences.customerId
            ), object : WebDataSubscriber<WebResponseBody>() {

                override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                    dismissNetworkDialog()
                    toastShort("兑换成功")
                    giftCardNumEt.setText("")
                    // Reloading brings the newly redeemed card into the list.
                    queryPage(cardType)
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    toastShort(e?.errorMessage)
                }
            })
    }

    private fun initCardAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        cardAdapter = object : BaseQuickAdapter<GiftBean, BaseViewHolder>(
            listItemLayoutId,
            ArrayList()
        ) {


            // card_used_range picks the type label. The gray backgrounds are set only when
            // card_type is not "1", and null or unknown ranges leave the label as the layout sets
            // it.
            override fun convert(helper: BaseViewHolder?, item: GiftBean?) {

                when (item?.card_used_range) {
                    "1" -> {

                        if (item.card_type == "1") {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "通用卡")
                        } else {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "通用券")
                            helper?.setBackgroundRes(
                                R.id.giftItemRootLayout,
                                R.drawable.bg_gray_corner
                            )
                        }
                    }
                    "2" -> {
                        if (item.card_type == "1") {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "专用卡")
                        } else {
                            helper?.setText(com.cyvebex.app.oil.R.id.cardUseTypeTv, "专用券")
                            helper?.setBackgroundRes(
                                R.id.giftItemRootLayout,
                                R.drawable.bg_gift_gray_red_corner
                            )
                        }
                    }
                }


                // A card (type "1") shows its price, and a coupon (type "3") shows its least_cost
                // threshold. Any other type leaves leastCostTv unset.
                when (item?.card_type) {
                    "1" -> {
                        helper?.setText(
                            R.id.leastCostTv,
                            "金额 ${Util.formatFen2Yuan(item.price)}"
                        )
                    }
                    "3" -> {
                        helper?.setText(
                            R.id.leastCostTv,
                            "满${Util.formatFen2Yuan(item.least_cost)}使用"
                        )
                    }
                }

                helper?.setText(R.id.cardNameTv, item?.card_name)
                helper?.setText(com.cyvebex.app.oil.R.id.gasNameTv, item?.oil_cust)
                helper?.setText(com.cyvebex.app.oil.R.id.endTimeTv, "有效期 ${item?.end_time}")


                // logo_url is treated as a relative path and appended to a fixed host prefix.
                // Empty or null falls back to default_logo, which also replaces any image left in
                // a recycled row.
                if (!TextUtils.isEmpty(item?.logo_url)) {
                    helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)?.let {
                        Glide.with(this@GiftListActivity)
                            .load("https://cdn.example" + item?.logo_url)
                            .apply(GlideRequestOptions.gasOptions)
                            .into(it)
                    }
                } else {
                    helper?.getView<CircleImageView>(com.cyvebex.app.oil.R.id.gasLogoIv)
                        ?.setImageResource(R.mipmap.default_logo)
                }

            }
        }

        // The whole list comes back in one response, so paging is switched off.
        cardAdapter.setEnableLoadMore(false)


        cardAdapter.setOnItemClickListener { adapter, view, position ->

            startActivity(Intent(this, GiftDetailActivity::class.java).apply {
                // The tapped GiftBean goes to GiftDetailActivity as a Serializable extra under
                // "data".
                putExtra("data", adapter.getItem(position) as GiftBean as Serializable?)
            })


        }

        recyclerView.adapter = cardAdapter
    }


    /**
     * Visibility is reset first so an empty state from an earlier load does not hide new results.
     */
    private fun queryPage(cardType: String) {

        recyclerView.visibility = View.VISIBLE
        tv_empty_page.visibility = View.GONE

        showNetworkDialog()

        RetrofitClientProxy.getInstance().reqGiftList(
            ReqGiftList(
                SpManager.getInstance().userPreferences.customerId,
                cardType,
                "1",
                ""
            ),
            object : WebDataSubscriber<RespGiftList>() {
                override fun onSuccess(t: ResponseBean?, w: RespGiftList?) {

                    dismissNetworkDialog()


                    // A null cardList leaves the previous rows and visibility as they are. An
                    // empty list clears the rows and swaps in the empty-page view.
                    w?.cardList?.let {
                        cardAdapter.replaceData(w.cardList)

                        if (w.cardList.size <= 0) {
                            recyclerView.visibility = View.GONE
                            tv_empty_page.visibility = View.VISIBLE
                        }
                    }

                }

                // On error, the rows from the last successful load stay on screen.
                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    toastShort(e?.errorMessage)
                }

            }
        )
    }

}
