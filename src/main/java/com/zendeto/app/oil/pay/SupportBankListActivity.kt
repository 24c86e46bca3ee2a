/*
 * Shows the banks supported for payment in a vertical list. initListData installs an adapter with
 * an empty list. getSupportBankList then requests the banks and replaces the adapter's data with
 * the reply, so the two calls must run in that order. Each row shows the bank name and, when a
 * pic_url is present, a logo that Glide loads from the image host.
 */
package com.zendeto.app.oil.pay

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespSupportBankList
import com.zendeto.app.oil.data.rec.SupportBankBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_support_bank_list.*

class SupportBankListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_bank_list)
        setCommTitle("支持银行")
        initListData()
        getSupportBankList()
    }

    private fun initListData() {
        val adapter = object :
            BaseQuickAdapter<SupportBankBean, BaseViewHolder>(R.layout.support_bank_rc_item, arrayListOf()) {
            override fun convert(helper: BaseViewHolder?, item: SupportBankBean?) {
                helper?.setText(R.id.bankNameTv, item?.bankname)
                // Rows without a pic_url get their logo cleared, so a recycled view does not keep
                // another bank's image.
                if (TextUtils.isEmpty(item?.pic_url).not()) {
                    Log.e("url = ", "https://images.example${item?.pic_url}")

                    if (helper?.getView<ImageView>(R.id.bankLogoIv) != null) {
                        // The logo path is appended to the image host after a slash, and the
                        // shared gasOptions are applied to the request.
                        Glide.with(this@SupportBankListActivity)
                            .load("https://images.example/${item?.pic_url}")
                            .apply(GlideRequestOptions.gasOptions)
                            .into(helper.getView<ImageView>(R.id.bankLogoIv)!!)
                    }

                } else {
                    helper?.getView<ImageView>(R.id.bankLogoIv)?.setImageDrawable(null)
                }
            }

        }
        recyclerView.layoutManager = LinearLayoutManager(this@SupportBankListActivity)
        recyclerView.adapter = adapter
    }

    private fun getSupportBankList() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqSupportBank(
            UserIdBean(),
            object : WebDataSubscriber<RespSupportBankList>() {
                override fun onSuccess(t: ResponseBean?, w: RespSupportBankList?) {
                    // The adapter cast relies on initListData having set the adapter. A null
                    // banklist, or one that is not a MutableCollection, becomes an empty list,
                    // which clears the rows.
                    dismissNetworkDialog()
                    (recyclerView.adapter as BaseQuickAdapter<SupportBankBean, BaseViewHolder>)
                        .replaceData(w?.banklist as? MutableCollection<SupportBankBean> ?: arrayListOf())
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    // On error only the dialog is closed, and the list keeps what it already
                    // showed, which is empty on the first load.
                    dismissNetworkDialog()
                }
            }
        )
    }

}
