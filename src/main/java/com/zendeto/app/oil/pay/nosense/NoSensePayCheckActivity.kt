/*
 * Checks the no-sense-pay protocol status on every resume, opens either the description screen or
 * the car list depending on the result, then finishes itself. onCreate gives the bank-card and car
 * entry layouts click listeners that store preference flags and pass fromInt 1, then hides both
 * layouts.
 */
package com.zendeto.app.oil.pay.nosense

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespNoSensePayProtocolStatusBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.pay.BankCardActivity
import com.zendeto.app.oil.personal.car.MyCarListActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_no_sense_pay_check.*

/***
 * 开通无感支付
 */
class NoSensePayCheckActivity : BaseActivity() {

    // Read from the "from" launch extra, default 0.
    var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_sense_pay_check)
        setCommTitle("开通无感支付")
        from = intent.getIntExtra("from", 0)

        addBankCardLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@NoSensePayCheckActivity, BankCardActivity::class.java)
                intent.putExtra("fromInt", 1)
                // The flag is stored before the screen starts, so it is already set when
                // BankCardActivity opens.
                SpManager.getInstance().userPreferences.noSensePayCheckBankCard = "1"
                startActivity(intent)
            }

        })
        addCardLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@NoSensePayCheckActivity, MyCarListActivity::class.java)
                intent.putExtra("fromInt", 1)
                // NoSensePayCarListActivity resets this same flag to "0" whenever it opens without
                // fromInt 1.
                SpManager.getInstance().userPreferences.noSensePayCheckCar = "1"
                startActivity(intent)
            }

        })

        // Both layouts are hidden right after their listeners are attached, so those listeners
        // cannot be tapped while the layouts stay hidden.
        addBankCardLayout.visibility = View.GONE
        addCardLayout.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqNoSensePayProtocolStatus(UserIdBean(), object :WebDataSubscriber<RespNoSensePayProtocolStatusBean>(){
            override fun onSuccess(t: ResponseBean?, w: RespNoSensePayProtocolStatusBean?) {
                dismissNetworkDialog()
                // Only feelFlag "2" leads to the description screen. Any other value, including a
                // null response, opens the car list.
                if (w?.feelFlag == "2") {
                    startActivity(NoSensePayDescriptionActivity::class.java)
                }else {
                    startActivity(NoSensePayCarListActivity::class.java)
                }
                // Finishing removes this screen from the back stack, so Back from the next screen
                // does not land here.
                finish()
            }

            // On error the user stays on this screen with a toast, and the status request runs
            // again on the next resume.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

        })
    }
}
