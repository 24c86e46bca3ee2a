/*
 * Screen that fetches version text from the server and shows it in a scrollable TextView. onCreate
 * sets up the layout and scrolling, shows a progress dialog, then sends a ReqAbout built with no
 * arguments. Both callbacks dismiss the dialog; success fills in the text and error shows a toast.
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

class VersionActivity : BaseActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)
        setCommTitle("版本介绍")
        // ScrollingMovementMethod lets the TextView scroll its own content when the text is taller
        // than the view.
        findViewById<TextView>(R.id.textTv).movementMethod = ScrollingMovementMethod()

        showNetworkDialog()

        RetrofitClientProxy.getInstance().reqAbout(ReqAbout(), object : WebDataSubscriber<RespAbout>(){
            override fun onSuccess(t: ResponseBean?, w: RespAbout?) {
                dismissNetworkDialog()
                // A null body sets null text, which leaves the TextView empty.
                findViewById<TextView>(R.id.textTv).text = w?.text
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

        })
    }
}
