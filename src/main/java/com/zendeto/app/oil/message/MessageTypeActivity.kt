package com.zendeto.app.oil.message

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.MsgListBean
import com.zendeto.app.oil.data.req.ReqMsgListBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_message_type.*

class MessageTypeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_type)
        setCommTitle("消息中心")
    }



    override fun onResume() {
        super.onResume()
        payMsg()
        systemMsg()
        gasMsg()
    }


    private fun payMsg(){

        RetrofitClientProxy.getInstance().reqMsgList(ReqMsgListBean(SpManager.getInstance().userPreferences.loginId,1,3,1), object : WebDataSubscriber<MsgListBean>(){
            override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {
                var  listBean = w?.returnData
                if (listBean != null && !listBean.isEmpty()){
                    user_item_detail.text = listBean?.get(0)?.title
                    pay_item_time.text = listBean?.get(0)?.time

                }

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {

            }

        })

        RetrofitClientProxy.getInstance().reqMsgList(ReqMsgListBean(SpManager.getInstance().userPreferences.loginId,2,3,1), object : WebDataSubscriber<MsgListBean>(){
            override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {

                if(w?.returnData != null && w?.returnData!!.isNotEmpty()){
                    redDotPayIv.visibility = View.VISIBLE

                }else {
                    redDotPayIv.visibility = View.INVISIBLE
                }

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {

            }

        })

    }


    private fun gasMsg(){

        RetrofitClientProxy.getInstance().reqMsgList(ReqMsgListBean(SpManager.getInstance().userPreferences.loginId,1,4,1), object : WebDataSubscriber<MsgListBean>(){
            override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {
                var  listBean = w?.returnData
                if (listBean != null && !listBean.isEmpty()){
                    gas_item_detail.text = listBean?.get(0)?.title
                    gas_item_time.text = listBean?.get(0)?.time

                }

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {

            }

        })

        RetrofitClientProxy.getInstance().reqMsgList(ReqMsgListBean(SpManager.getInstance().userPreferences.loginId,2,4,1), object : WebDataSubscriber<MsgListBean>(){
            override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {

                if(w?.returnData != null && w?.returnData!!.isNotEmpty()){
                    redDotGasIv.visibility = View.VISIBLE

                }else {
                    redDotGasIv.visibility = View.INVISIBLE
                }

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {

            }

        })

    }

    private fun systemMsg(){

        RetrofitClientProxy.getInstance().reqMsgList(ReqMsgListBean(SpManager.getInstance().userPreferences.loginId,1,2,1), object : WebDataSubscriber<MsgListBean>(){
            override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {
                var  listBean = w?.returnData
                if (listBean != null && !listBean.isEmpty()){
                    system_item_detail.text = listBean?.get(0)?.title
                    system_item_time.text = listBean?.get(0)?.time

                }

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {

            }

        })

        RetrofitClientProxy.getInstance().reqMsgList(ReqMsgListBean(SpManager.getInstance().userPreferences.loginId,2,2,1), object : WebDataSubscriber<MsgListBean>(){
            override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {

                if(w?.returnData != null && w?.returnData!!.isNotEmpty()){
                    redDotSysIv.visibility = View.VISIBLE

                }else {
                    redDotSysIv.visibility = View.INVISIBLE
                }

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {

            }

        })

    }

    fun payMsgClick(view: View) {
        val intent = Intent(this, MessageListActivity::class.java)
        intent.putExtra("data", 3)
        startActivity(intent)
    }



    fun systemMsgClick(view: View) {
        val intent = Intent(this, MessageListActivity::class.java)
        intent.putExtra("data", 2)
        startActivity(intent)
    }

    fun gasMsgClick(view: View) {
        val intent = Intent(this, MessageListActivity::class.java)
        intent.putExtra("data", 4)
        startActivity(intent)

    }

}
