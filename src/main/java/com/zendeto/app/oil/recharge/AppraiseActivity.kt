/*
 * Collects a review of a completed fuel order: three star ratings, a written remark and an
 * anonymity choice. It sends them through RetrofitClientProxy.reqAppraise. onCreate reads the oil
 * company id, the order id and the station name from the Intent extras and wires each rating bar
 * to its own text label. commit checks each field in a fixed order and stops at the first failure
 * with a toast. On success it removes two activities by name, sends a broadcast with the bill
 * receiver action and finishes after a delay; on error it only shows the message.
 */
package com.zendeto.app.oil.recharge

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqAppraiseBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager

class AppraiseActivity : BaseActivity() {

    lateinit var oilCompanyId: String
    lateinit var orderId: String
    lateinit var gasName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appraise)
        setCommTitle("发表评价")

        // These properties are non-null Strings, so a missing extra makes the assignment throw
        // here. commit's isEmpty checks then only ever see empty values.
        oilCompanyId = intent.getStringExtra("oilId")
        orderId = intent.getStringExtra("orderId")
        gasName = intent.getStringExtra("gasName")
        val gasNameTv: TextView = findViewById(R.id.gasNameTv)
        gasNameTv.text = gasName


        val ratingBar1: RatingBar = findViewById(R.id.ratingBar1)
        // Each bar updates only its own label; the listener runs on every rating change, including
        // fractional ones.
        ratingBar1.setOnRatingBarChangeListener { _, rating, _ ->
            changeText(rating, findViewById(R.id.ratingBarTv1))
        }
        val ratingBar2: RatingBar = findViewById(R.id.ratingBar2)
        ratingBar2.setOnRatingBarChangeListener { _, rating, _ ->
            changeText(rating, findViewById(R.id.ratingBarTv2))
        }
        val ratingBar3: RatingBar = findViewById(R.id.ratingBar3)
        ratingBar3.setOnRatingBarChangeListener { _, rating, _ ->
            changeText(rating, findViewById(R.id.ratingBarTv3))
        }

    }

    private fun changeText(starNum: Float, starTv: TextView) {
        // Only the whole values 1 to 5 match. A rating of 0 or 2.5 matches no branch, so the label
        // keeps whatever text it had before.
        when (starNum) {
            1f -> starTv.text = "很差"
            2f -> starTv.text = "较差"
            3f -> starTv.text = "一般"
            4f -> starTv.text = "较好"
            5f -> starTv.text = "很好"
        }
    }


    fun commit(view: View) {
        // Checks run in this order (ids, then ratings 1 to 3, then remark), so the user only ever
        // sees the first problem found.
        if (TextUtils.isEmpty(oilCompanyId)) {
            toastShort("油企编号丢失")
            return
        }
        if (TextUtils.isEmpty(orderId)) {
            toastShort("订单编号丢失")
            return
        }

        val ratingBar1: RatingBar = findViewById(R.id.ratingBar1)
        // toInt truncates, so a rating of 0.5 counts as 0 and is rejected, while 4.5 passes and is
        // sent as 4.
        if (ratingBar1.rating.toInt() <= 0) {
            toastShort("请给油品质量打分")
            return
        }
        val ratingBar2: RatingBar = findViewById(R.id.ratingBar2)
        if (ratingBar2.rating.toInt() <= 0) {
            toastShort("请给服务态度打分")
            return
        }
        val ratingBar3: RatingBar = findViewById(R.id.ratingBar3)
        if (ratingBar3.rating.toInt() <= 0) {
            toastShort("请给加油效率打分")
            return
        }
        val remark: EditText = findViewById(R.id.remarkEt)
        // Only an empty remark is rejected; a remark of spaces passes.
        if (TextUtils.isEmpty(remark.text.toString())) {
            toastShort("请留些宝贵意见吧！")
            return
        }

        val anonymousCheckBox: CheckBox = findViewById(R.id.anonymousCheckBox)
        // An unchecked box sends "1" and a checked box sends "2".
        val isAnonymous = if (!anonymousCheckBox.isChecked) "1" else "2"
        // The progress dialog opened here is closed in both the success and the error callback.
        showNetworkDialog()

        // The request reads the remark and ratings from the views again rather than reusing the
        // checked locals. customerId comes from the stored user preferences.
        RetrofitClientProxy.getInstance().reqAppraise(
            ReqAppraiseBean(
                SpManager.getInstance().userPreferences.customerId,
                oilCompanyId,
                orderId,
                findViewById<EditText>(R.id.remarkEt).text.toString(),
                findViewById<RatingBar>(R.id.ratingBar1).rating.toInt(),
                findViewById<RatingBar>(R.id.ratingBar2).rating.toInt(),
                findViewById<RatingBar>(R.id.ratingBar3).rating.toInt(),
                isAnonymous
            ), object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(data: ResponseBean?, responseBody: WebResponseBody?) {
                    dismissNetworkDialog()
                    toastShort("评价成功")

                    // Activities are removed by class-name strings, so renaming those classes
                    // without updating these strings stops them being closed.
                    removeActivity("BillConsumeDetailActivity")
                    removeActivity("PayCompleteActivity")

                    val intent = Intent()
                    intent.action = "com.zendeto.app.oil.bill.receiver"
                    sendBroadcast(intent)

                    // The activity finishes after a delay rather than at once, which leaves the
                    // success toast on screen as the screen closes.
                    delayedFinish()
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    // When e is null, null is passed on to toastShort.
                    toastShort(e?.errorMessage)

                }
            })
    }
}
