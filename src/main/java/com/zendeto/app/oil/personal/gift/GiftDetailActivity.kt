/*
 * Shows one gift card or coupon's details. onCreate reads the GiftBean passed under "data" and
 * wires two taps that open ExplainDetailActivity. Each onResume requests the card by that bean's
 * id and fills the views from the reply, keeping the reply in giftCardBean. commit then sends the
 * reply's cardCode and the stored customerId to use the card, so it can only act after a reply has
 * arrived.
 */
package com.zendeto.app.oil.personal.gift

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.GiftBean
import com.zendeto.app.oil.data.rec.RespGiftCardBean
import com.zendeto.app.oil.data.req.ReqGiftCardBean
import com.zendeto.app.oil.data.req.ReqGiftCardUseBean
import com.zendeto.app.oil.personal.safe.ExplainDetailActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_gift_detail.*

/**
 *
 * description :卡券详情
 */
class GiftDetailActivity : BaseActivity() {

    // Set in onCreate from the "data" extra. onResume reads its id, and the lifecycle runs
    // onCreate before onResume.
    private lateinit var  data: GiftBean
    // Stays null until the first successful card reply. While it is null or its cardCode is empty,
    // commit sends no request.
    private var giftCardBean : RespGiftCardBean ? = null
    // noticeText and descriptionText are assigned only when the card request succeeds, from notice
    // and description; the two explain clicks read them.
    private var noticeText : String = ""
    private  var descriptionText : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_detail)
        setCommTitle("卡券详情")
        data = intent.getSerializableExtra("data") as GiftBean
        // The button starts blank and disabled, so it cannot be pressed before a reply whose
        // status enables it.
        statusBtn.text = ""
        statusBtn.isEnabled = false

        // The two taps pass text under different keys: "str1" carries the notice and "str2" the
        // description, each with its own title. Both read the field at tap time, so before a reply
        // they pass an empty string.
        noticeTv.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@GiftDetailActivity, ExplainDetailActivity::class.java)
                intent.putExtra("title","使用说明")
                intent.putExtra("str1",noticeText)
                startActivity(intent)
            }
        })
       descriptionTv.setOnClickListener(object: View.OnClickListener{
           override fun onClick(v: View?) {
               val intent = Intent(this@GiftDetailActivity, ExplainDetailActivity::class.java)
               intent.putExtra("title","操作提示")
               intent.putExtra("str2",descriptionText)
               startActivity(intent)
           }
       })
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, not only once, so the screen reloads after returning from
        // ExplainDetailActivity.
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqGiftCard(ReqGiftCardBean(data.id),
            object : WebDataSubscriber<RespGiftCardBean>() {
                @SuppressLint("ResourceAsColor")
                override fun onSuccess(t: ResponseBean?, w: RespGiftCardBean?) {
                    dismissNetworkDialog()
                    giftCardBean = w
                    Log.i("w?.Status = ",w?.status)
                   // Only status "1", or status "2" with cardType "1", enables the button and
                   // gives it the red background. For example, status "2" with cardType "3" yields
                   // a disabled label. Any other status, null included, leaves the label empty.
                   statusBtn.text  = when (w?.status) {
                        "1" -> {
                            statusBtn.isEnabled = true
                            statusBtn.setBackgroundResource(R.drawable.bg_red_corner_big)
                            "立即使用"
                        }
                        "2" -> {
                            if ("1" == w!!.cardType) {
                                statusBtn.isEnabled = true
                                statusBtn.setBackgroundResource(R.drawable.bg_red_corner_big)
                                "立即充值"
                            } else{
                                if("3" == w!!.cardType) "未使用" else "未使用"
                            }
                        }
                        "3" -> "已使用"
                        "4" -> "已删除"
                        "5" -> "已失效"
                        "6" -> "已过期"
                        else -> ""
                    }
                    gasNameTv.text = w?.oil_cust
                    // card_used_range picks general ("1") or dedicated ("2") wording. cardType "1"
                    // selects card wording, and any other cardType selects coupon wording.
                    cardUseTypeTv.text = when (w?.card_used_range) {
                        "1" -> {
                            if("1" == w!!.cardType) "通用卡" else "通用券"
                        }
                        "2" -> {
                            if("1" == w!!.cardType) "专用卡" else "专用券"
                        }
                        else -> ""
                    }
                    // Between the two branches, all four labels get white text on the green frame.
                    // Only the empty label keeps the layout's default style.
                    if(cardUseTypeTv.text == "专用券"||cardUseTypeTv.text == "通用券"||cardUseTypeTv.text == "通用卡")
                    {
                        cardUseTypeTv.setTextColor(this@GiftDetailActivity.resources.getColor(R.color.white))
                        cardUseTypeTv.setBackgroundResource(R.drawable.shape_green_frame)
                    }
                    else{
                        if(cardUseTypeTv.text == "专用卡"){
                            cardUseTypeTv.setTextColor(this@GiftDetailActivity.resources.getColor(R.color.white))
                            cardUseTypeTv.setBackgroundResource(R.drawable.shape_green_frame)
                        }
                    }
                    // The same price is shown in both amount views, converted with
                    // Util.formatFen2Yuan.
                    amtTv.text = "金额：${Util.formatFen2Yuan(w?.price)} 元"
                    amountTv.text = "${Util.formatFen2Yuan(w?.price)} 元"
                    // Begin and end timestamps are shown as received, joined by a separator.
                    timeTv.text = "${w?.beginTimestamp}至${w?.endTimestamp}"
                    descriptionText =w?.description!!
                    noticeText = w?.notice!!
                    giftTitleTv.text =   w?.title
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    toastShort(e?.errorMessage)

                }
            })
    }

    fun commit(view: View) {
        // A request is sent only when a card reply exists and its cardCode is non-empty. Otherwise
        // the user sees a toast and nothing goes out.
        if(giftCardBean != null && !TextUtils.isEmpty(giftCardBean!!.cardCode)){
            showNetworkDialog()
            RetrofitClientProxy.getInstance().reqGiftCardUse(ReqGiftCardUseBean(giftCardBean?.cardCode!!,
                SpManager.getInstance().getUserPreferences().customerId), object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                    dismissNetworkDialog()
                    // A successful use disables and relabels the button. The next onResume request
                    // replaces this with whatever status the server returns.
                    statusBtn.isEnabled = false
                    statusBtn.text = "已充值"
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    toastShort(e?.errorMessage)
                }

            })
        }
        else{
            toastShort("卡券详情信息丢失")
        }

    }
}
