/*
 * Shows the details of one fuel card taken from the RechargeBean passed as the "data" extra, and
 * links it to recharging and to its bill list. All binding happens once in onCreate. The generic
 * fields are filled first. When acc_type is "S", cusUi runs afterwards, so its changes win: it
 * hides rechargeTv and can replace the balance text. The two click listeners read the same ob
 * field later. One builds a GASBean for EnterMoneyActivity, and the other sends customerId plus a
 * type code to BillListActivity.
 */
package com.zendeto.app.oil.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillListActivity
import com.zendeto.app.oil.data.rec.GASBean
import com.zendeto.app.oil.data.rec.RechargeBean
import com.zendeto.app.oil.recharge.EnterMoneyActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_oil_card_detail.*

/**
 * 油卡详情
 */
class OilCardDetailActivity : BaseActivity() {

    // Set once in onCreate and then read by the click lambdas, so it stays fixed for the life of
    // the screen.
    private lateinit var ob: RechargeBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil_card_detail)
        setCommTitle("加油卡详情")
        ob = intent.getSerializableExtra("data") as RechargeBean
        if (ob is RechargeBean) {
            // Any custStatus other than "2", including null, greys out the recharge button and
            // disables it. This does not hide it; only the checks below or cusUi change its
            // visibility.
            if (ob.custStatus != "2") {
                rechargeTv.isEnabled = false
                rechargeTv.setTextColor(resources.getColor(R.color.white))
                rechargeTv.setBackgroundResource(R.drawable.bg_gray_corner_box)
            }
            if (!TextUtils.isEmpty(ob.oilCardName)) {
                oilCompanyNameTv.text = ob.oilCardName
            } else {
                oilCompanyNameTv.text = ob.fullName
            }
            oilCardNumTv.text = Util.formatBankCardNum(ob.userAccno)
            oilCardNumTv.setSpacing(2f)
            cardMoneyTv.text = "${Util.formatFen2Yuan(ob.rechargeAmt)}元"
            countTv.text = "${ob.voucherCnt}张"

            // The button is hidden only when both conditions hold. For example, onlinePay "2" with
            // jumpLevel "2" keeps it visible.
            if (ob.onlinePay == "2" && ob.jumpLevel == "1") {
                rechargeTv.visibility = View.GONE
            } else {
                rechargeTv.visibility = View.VISIBLE
            }

            // Only jumpLevel "2" shows the icon; "1", null and any other value leave it invisible
            // but still taking space.
            when (ob.jumpLevel) {
                "1" -> {
                    crossCompanyIv.visibility = View.INVISIBLE
                }
                "2" -> crossCompanyIv.visibility = View.VISIBLE
                else -> crossCompanyIv.visibility = View.INVISIBLE
            }

            // Every value other than "S", including "U" and null, gets the personal card style.
            if (ob.acc_type == "S") {
                cusUi(ob)
            } else {
                cl_item_bg.setBackgroundResource(R.mipmap.oilcard_personal_bg)
                enterpriseIconLayout?.visibility = View.INVISIBLE
            }

            // logo holds a path that is appended to a fixed host; a null or empty value falls back
            // to the bundled default image.
            if (!TextUtils.isEmpty(ob.logo)) {
                Glide.with(this).load("https://gas.example" + ob.logo).apply(GlideRequestOptions.gasOptions).into(gasLogoIv)
            } else {
                gasLogoIv.setImageResource(R.mipmap.default_logo)
            }

            rechargeTv.setOnClickListener {
                // The GASBean is built from this card's customerId, fullName, userAccno, logo and
                // jumpLevel, plus an empty list and fixed filler values.
                EnterMoneyActivity.startEnterMoneyActivity(this, GASBean(ob.customerId, ArrayList(), ob.fullName, ob.userAccno, "", "", "", ob.logo, true, "1", ob.jumpLevel))
            }

            billListLayout.setOnClickListener {
                // "S" maps to "2" and "U" maps to "1"; any other acc_type is sent as an empty
                // string.
                var type = ""
                if (ob.acc_type == "S") {
                    type = "2"
                } else if (ob.acc_type == "U") {
                    type = "1"
                }
                var intent = Intent(this@OilCardDetailActivity, BillListActivity::class.java)
                intent.putExtra("OilCrop", ob.customerId)
                intent.putExtra("AccType", type)
                startActivity(intent)
            }

        } else {
            finish()
        }
    }

    /**
     * 企业卡样式
     */
    private fun cusUi(ob: RechargeBean) {
        cl_item_bg.setBackgroundResource(R.mipmap.oilcard_enterprise_bg)
        enterpriseIconLayout?.visibility = View.VISIBLE
        // Recolours the name and number text for the enterprise background set just above.
        oilCompanyNameTv.setTextColor(Color.parseColor("#F4DAC1"))
        oilCardNumTv.setTextColor(Color.parseColor("#F4DAC1"))
        rechargeTv.visibility = View.GONE
        giftLayout.visibility = View.GONE
        // Relabels the amount row. The value below replaces the rechargeAmt text set in onCreate,
        // but only when fixQuota is non-empty; otherwise the recharge balance stays under this
        // label.
        amtLabelTv.text = "可用固定额度"
        cardMoneyTv.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        if (!TextUtils.isEmpty(ob.fixQuota)) {
            cardMoneyTv.text = "${Util.formatFen2Yuan(ob.fixQuota)}" + "元"
        }
        // A temporary quota shows only when it is non-empty and not "0"; a quota of "0" is treated
        // like a missing one.
        if (!TextUtils.isEmpty(ob.tempQuota) && ob.tempQuota != "0") {
            tempAmtTv.text = "${Util.formatFen2Yuan(ob.tempQuota)}"+ "元"
            tempTimeTv.text = "有效至${ob.tempEndTime}"
        } else {
            tempAmtTv.text = ""
        }
        // Visibility follows the text set above, so clearing tempAmtTv in the else branch is what
        // hides the whole row; tempTimeTv is left untouched in that case.
        tempAmtLayout.visibility = if (TextUtils.isEmpty(tempAmtTv.text)) View.GONE else View.VISIBLE

    }

}
