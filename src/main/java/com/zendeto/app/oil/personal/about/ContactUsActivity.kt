/*
 * Shows a scrollable contact text fetched from the server when the screen is created. A progress
 * dialog covers the request. Both callbacks dismiss it, then either fill the text view or show the
 * error as a toast.
 */
package com.zendeto.app.oil.personal.about

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespAbout
import com.zendeto.app.oil.data.req.ReqAbout
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

class ContactUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        setCommTitle("联系我们")

        // ScrollingMovementMethod lets the TextView scroll long content itself without a
        // surrounding ScrollView.
        findViewById<TextView>(R.id.textTv).movementMethod = ScrollingMovementMethod()

        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqAbout(ReqAbout("2"), object : WebDataSubscriber<RespAbout>() {
            override fun onSuccess(t: ResponseBean?, w: RespAbout?) {

                dismissNetworkDialog()

                // A null response body sets null text, which leaves the view empty.
                findViewById<TextView>(R.id.textTv).text = w?.text
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }
}
