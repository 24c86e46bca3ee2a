/*
 * Shows one message's details. The screen reads the seqId extra and closes at once when it is
 * missing or empty. Otherwise it fetches the detail behind a progress dialog and fills four text
 * views from the response.
 */
package com.zendeto.app.oil.message

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespMsgDetailBean
import com.zendeto.app.oil.data.req.ReqMsgDetailBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

class MessageDetailActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        setCommTitle("消息详情")
        var seqId = intent.getStringExtra("seqId")
        // An empty or absent seqId cannot identify a message, so no request is made and the screen
        // finishes.
        if(TextUtils.isEmpty(seqId)){
            finish()
            return
        }
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqMsgDetail(ReqMsgDetailBean(seqId), object :WebDataSubscriber<RespMsgDetailBean>(){
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

            // The dialog is dismissed on both outcomes; a null body sets every view's text to null
            // rather than keeping layout defaults.
            override fun onSuccess(t: ResponseBean?, w: RespMsgDetailBean?) {
                dismissNetworkDialog()
                findViewById<TextView>(R.id.msgTitleTv).text = w?.title
                findViewById<TextView>(R.id.msgTimeTv).text = w?.time
                findViewById<TextView>(R.id.msgTv).text = w?.text
                findViewById<TextView>(R.id.msgAuthorNameTv).text = w?.authorName
            }
        })
    }
}
