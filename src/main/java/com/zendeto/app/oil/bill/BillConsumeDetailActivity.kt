/*
 * Shows the details of one fuel consumption bill, read from the serializable "data" extra, and
 * only fills the screen when the bill's type is 1. onCreate works out the amount shown, the
 * deduction rows, the payment status and the payment method label from the bill's string amount
 * fields. It also adds one row per transfer entry. It stores the site id, order id and station
 * name in fields so that tvClick can later pass them to AppraiseActivity. tvClick checks that the
 * site id was set before it starts that screen.
 */
package com.zendeto.app.oil.bill

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.BillBean
import com.zendeto.app.oil.recharge.AppraiseActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import kotlinx.android.synthetic.main.activity_bill_consume_detail.*

class BillConsumeDetailActivity : BaseActivity() {
    // Only assigned when the bill has type 1 and a non-empty oilSite; tvClick checks isInitialized
    // before reading it.
    private lateinit var oilId: String
    private lateinit var orderId: String
    private lateinit var gasName: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_consume_detail)
        setCommTitle("交易详情")
        // A missing extra or one that is not a BillBean makes this cast throw, because the target
        // type is non-null.
        val billBean = intent.getSerializableExtra("data") as BillBean
        // Bills of any other type leave every view as the layout inflated it.
        if (billBean.type == 1) {
            // The appraise entry appears only when estimate is "1" and orderStatus is "2"; every
            // other combination hides it.
            if ("1" == billBean.consumeBillBean?.estimate) {
                if (billBean.consumeBillBean?.orderStatus == "2") {//支付成功
                    appraiseLayout.visibility = View.VISIBLE
                } else {
                    appraiseLayout.visibility = View.GONE
                }
            } else {
                appraiseLayout.visibility = View.GONE
            }
            // This is set before oilId, so whenever oilId is initialized gasName is too, which
            // tvClick relies on.
            gasName = billBean.consumeBillBean?.fullName ?: ""
            // Empty ids leave the lateinit fields uninitialized rather than holding "".
            if (!TextUtils.isEmpty(billBean.consumeBillBean?.orderId)) {
                orderId = billBean.consumeBillBean?.orderId!!
            }
            if (!TextUtils.isEmpty(billBean.consumeBillBean?.oilSite)) {
                oilId = billBean.consumeBillBean?.oilSite!!
            }
            amtTv.text = when {
                // A non-empty bank card amount other than "0" wins outright and is passed to
                // Util.formatFen2Yuan unchanged.
                !TextUtils.isEmpty(billBean.consumeBillBean?.bank_card_amt) && billBean.consumeBillBean?.bank_card_amt != "0" -> "-" + Util.formatFen2Yuan(billBean.consumeBillBean?.bank_card_amt)
                else -> {
                    // each amount that cannot be parsed counts as 0
                    var orderAmt = 0L
                    try {
                        // A null field also ends up as 0, since the !! throws inside the try.
                        orderAmt = billBean.consumeBillBean?.orderAmt?.toLong()!!
                    } catch (e: Exception) {
                    }
                    var discountAmt = 0L
                    try {
                        discountAmt = billBean.consumeBillBean?.discountAmt?.toLong()!!
                    } catch (e: Exception) {
                    }
                    var minusAmt = 0L
                    try {
                        minusAmt = billBean.consumeBillBean?.chit_deduct_amt?.toLong()!!
                    } catch (e: Exception) {
                    }
                    var offerAmt = 0L
                    try {
                        offerAmt = billBean.consumeBillBean?.coupon_trans_amt?.toLong()!!
                    } catch (e: Exception) {
                    }
                    // Gift amount is not subtracted here. Example: order 1000, discount 100, chit
                    // 50, coupon 0 gives 850, shown as "- " plus the formatted 850. A result of 0
                    // or below shows just "-".
                    val realPay = orderAmt - discountAmt - minusAmt - offerAmt
                    var result = "-"
                    try {
                        result = if (realPay > 0) "- " + Util.formatFen2Yuan(realPay.toString()) else "-"
                    } catch (e: Exception) {
                    }
                    result
                }
            }
            // Each deduction row is made visible only for a non-empty value other than "0". The
            // coupon row below uses a "+" prefix where the others use "-".
            if (!TextUtils.isEmpty(billBean.consumeBillBean?.discountAmt) && billBean.consumeBillBean?.discountAmt != "0") {
                discountAmtLayout.visibility = View.VISIBLE
                discountAmtTv.text = "-" + Util.formatFen2Yuan(billBean.consumeBillBean?.discountAmt)
            }
            if (!TextUtils.isEmpty(billBean.consumeBillBean?.giftAmt) && billBean.consumeBillBean?.giftAmt != "0") {
                giftAmtLayout.visibility = View.VISIBLE
                giftAmtTv.text = "-" + Util.formatFen2Yuan(billBean.consumeBillBean?.giftAmt)
            }
            if (!TextUtils.isEmpty(billBean.consumeBillBean?.chit_deduct_amt) && billBean.consumeBillBean?.chit_deduct_amt != "0") {
                chitDeductAmtLayout.visibility = View.VISIBLE
                chitDeductAmtTv.text = "-" + Util.formatFen2Yuan(billBean.consumeBillBean?.chit_deduct_amt)
            }
            if (!TextUtils.isEmpty(billBean.consumeBillBean?.coupon_trans_amt) && billBean.consumeBillBean?.coupon_trans_amt != "0") {
                // 优惠金额
                offerAmtLayout.visibility = View.VISIBLE
                offerAmtTv.text = "+" + Util.formatFen2Yuan(billBean.consumeBillBean?.coupon_trans_amt)
            }
            totalAmtTv.text = Util.formatFen2Yuan(billBean.consumeBillBean?.orderAmt)
            orderIdTv.text = billBean.consumeBillBean?.orderId

            // Only status "3" recolours the amount, deduction and status texts to red. Unknown
            // codes give an empty status.
            payStatusTv.text = when (billBean.consumeBillBean?.orderStatus) {
                "1" -> "未支付"
                "2" -> "支付成功"
                "3" -> {
                    amtTv.setTextColor(Color.parseColor("#EE4035"))
                    discountAmtTv.setTextColor(Color.parseColor("#EE4035"))
                    giftAmtTv.setTextColor(Color.parseColor("#EE4035"))
                    chitDeductAmtTv.setTextColor(Color.parseColor("#EE4035"))
                    offerAmtTv.setTextColor(Color.parseColor("#EE4035"))
                    payStatusTv.setTextColor(Color.parseColor("#EE4035"))
                    "支付失败"
                }
                "4" -> "已退款"
                else -> ""
            }
            fullNameTv.text = billBean.consumeBillBean?.fullName
            payTimeTv.text = billBean.consumeBillBean?.payTime
            when (billBean.consumeBillBean?.payType) {
                "1" -> ""
                "2" -> ""
                "3" -> ""
            }
            var payMent = ""
            // Starts the method label with the fuel card entry when payAmt is non-empty and not
            // "0".
            payMent = if (!TextUtils.isEmpty(billBean.consumeBillBean?.payAmt)) {
                if (billBean.consumeBillBean?.payAmt != "0") {
                    "$payMent 加油卡 "
                } else {
                    payMent
                }
            } else {
                payMent
            }
            // Adds up discount, chit, coupon and gift. formatAmt already turns any bad value into
            // 0.
            var totalMinus = try {
                formatAmt(billBean.consumeBillBean?.discountAmt)
            } catch (e: Exception) {
                0
            }
            totalMinus += try {
                formatAmt(billBean.consumeBillBean?.chit_deduct_amt)
            } catch (e: Exception) {
                0
            }
            totalMinus += try {
                formatAmt(billBean.consumeBillBean?.coupon_trans_amt)
            } catch (e: Exception) {
                0
            }
            totalMinus += try {
                formatAmt(billBean.consumeBillBean?.giftAmt)
            } catch (e: Exception) {
                0
            }
            try {
                val total = formatAmt(billBean.consumeBillBean?.orderAmt)
                // When the deductions cover the whole order, the fuel card label is dropped.
                // Example: order 500, discount 300, gift 200 gives 500 == 500, so the label is
                // cleared, and then the gift card entry is appended below.
                if (totalMinus == total) payMent = ""
            } catch (e: Exception) {
            }

            payMent = if (!TextUtils.isEmpty(billBean.consumeBillBean?.giftAmt)) {
                if (billBean.consumeBillBean?.giftAmt != "0") {
                    "$payMent 礼品卡 "
                } else {
                    payMent
                }
            } else {
                payMent
            }
            // A non-zero bank card amount replaces everything built so far rather than appending
            // to it.
            payMent = if (!TextUtils.isEmpty(billBean.consumeBillBean?.bank_card_amt)) {
                if (billBean.consumeBillBean?.bank_card_amt != "0") {
                    " 储蓄卡 "
                } else {
                    payMent
                }
            } else {
                payMent
            }

            // A non-empty payMent supplied on the bill overrides the label computed above.
            payMent = if (!TextUtils.isEmpty(billBean.consumeBillBean?.payMent)) {
                billBean.consumeBillBean?.payMent!!
            } else payMent
            // An empty label hides the whole payment method row.
            if (TextUtils.isEmpty(payMent)) { // 支付方式
                payTypeLayout.visibility = View.GONE
            } else {
                payTypeLayout.visibility = View.VISIBLE
            }

            payTypeTv.text = payMent

            val consumePayString = billBean.consumeBillBean?.consumePayString
            orderTypeTv.text = consumePayString
            oilTypeTv.text = billBean.consumeBillBean?.oil_number
            oilWeightTv.text = billBean.consumeBillBean?.liters

            cardNumTv.text = billBean.consumeBillBean?.plate_number
            // The plate number and attendant rows are hidden when their text came out empty.
            if (TextUtils.isEmpty(cardNumTv.text)) {
                cardNumLayout.visibility = View.GONE
            }
            oilWorkerTv.text = billBean.consumeBillBean?.top_boy
            if (TextUtils.isEmpty(oilWorkerTv.text)) {
                oilWorkerLayout.visibility = View.GONE
            }
            billBean.consumeBillBean?.trdList?.forEachIndexed { index, trsBean ->
                val linearLayout = LinearLayout(this)
                linearLayout.orientation = LinearLayout.VERTICAL
                // With attachToRoot true, inflate returns the new LinearLayout wrapper, so the
                // wrapper holding the item is what gets added to trdListLayout.
                val inflate = layoutInflater.inflate(R.layout.fragment_consume_trds_item, linearLayout, true)
                val trdGasNameTv = inflate.findViewById<TextView>(R.id.trdGasNameTv)
                trdGasNameTv.text = trsBean.cust_name
                val trdMoneyTv = inflate.findViewById<TextView>(R.id.trdMoneyTv)
                // Each entry's amount is shown with a "-" prefix through the same fen formatter.
                trdMoneyTv.text = "-" + Util.formatFen2Yuan(trsBean.amt)
                trdListLayout.addView(inflate)
            }
        }
    }

    // Returns the parsed Int, or 0 for null, empty or unparsable input, including values outside
    // the Int range. For example "120" gives 120 and "abc" gives 0.
    private fun formatAmt(string: String?): Int {
        return try {
            if (!TextUtils.isEmpty(string)) {
                string!!.toInt()
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }

    }

    // Without a site id, this shows a toast and stops. Otherwise it opens AppraiseActivity. A
    // missing orderId is sent as "". gasName is safe to read here because it is set whenever oilId
    // is.
    fun tvClick(view: View) {
        if (!::oilId.isInitialized || TextUtils.isEmpty(oilId)) {
            toastShort("油企编号丢失")
            return
        }
        startActivity(Intent(this, AppraiseActivity::class.java).apply {
            putExtra("oilId", oilId)
            putExtra("orderId", if (::orderId.isInitialized) orderId else "")
            putExtra("gasName", gasName)
        })
    }

}
