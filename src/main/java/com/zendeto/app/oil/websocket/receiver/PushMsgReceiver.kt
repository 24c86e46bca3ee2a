/*
 * Turns a PushBillMsgBean found under the "data" extra into a screen change or dialog chosen by
 * the bean's CODE. When the app is not visible it first builds a launcher intent for
 * HomeFragmentActivity, and any detail screen is appended after it so startActivities opens the
 * detail on top of home. Bill and recharge codes open detail activities from the JSON kept in
 * infoStr, refund and unlisted codes show an alert over the top activity, and "W001" opens
 * PayOrderAmtActivity. The recharge codes react only to the notification-tap action that
 * WsJobIntentService sets; the other codes do not check the action.
 */
package com.zendeto.app.oil.websocket.receiver

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.account.RefundStatusActivity
import com.zendeto.app.oil.bill.BillDetailActivity
import com.zendeto.app.oil.bill.BillRechargeDetailActivity
import com.zendeto.app.oil.data.local.BillBean
import com.zendeto.app.oil.data.rec.OrderListArrBean
import com.zendeto.app.oil.data.rec.RechargeBillBean
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.pay.PayOrderAmtActivity
import com.zendeto.app.oil.websocket.PushBillMsgBean
import com.zendeto.framework.app.ui.ActivityCollections
import com.zendeto.framework.app.ui.DialogHelper
import com.google.gson.Gson

import java.io.Serializable

class PushMsgReceiver : BasePushmsgBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        if (intent == null) {
            return
        }
        // A missing extra or one of any other type is ignored.
        val dataObj = intent.getSerializableExtra("data")
        if (dataObj != null && dataObj is PushBillMsgBean) {
            if(OilApplication.getInstance() == null){
                return
            }
            
            // Stays empty while the app is visible or its lifecycle observer is null, so then only
            // the detail intent is started.
            var intaryLaunch: Array<out Intent> = arrayOf<Intent>()
            val appLifecycleObserver = OilApplication.getInstance()!!.appLifecycleObserver
            // Example: with the app in the background and code "00", the array becomes
            // [HomeFragmentActivity, BillDetailActivity], and the last intent ends up on top.
            if (appLifecycleObserver != null && !appLifecycleObserver.isVisibility) {
                var intentLaunch = Intent(context, HomeFragmentActivity::class.java)
                intentLaunch.addCategory(Intent.CATEGORY_LAUNCHER)
                intentLaunch.action = Intent.ACTION_MAIN
                intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intentLaunch.putExtra("data",dataObj)
                intaryLaunch = arrayOf(intentLaunch)
            }
            
            val beanMsg = dataObj

            when (beanMsg.CODE) {
                "C00", "C11" -> {//消费 充值成功提示
                    // Recharge and consume success opens its detail only after the user taps the
                    // notification, whose intent has this action; a delivery with any other action
                    // does nothing.
                    if ("mpos.websocket.WebSocketService.ACTION_MESSAGE_READ" != intent.action) {
                        return
                    }
                    try {
                        var intent = Intent(context, BillRechargeDetailActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // Without infoStr there is nothing to show, so the receiver returns
                        // without starting anything.
                        var obj = beanMsg.infoStr?:return
                        var bean = Gson().fromJson(obj, RechargeBillBean::class.java)
                        intent.putExtra("data", BillBean(2, null, bean) as Serializable)
                        // Appends the detail intent to a copy one slot longer, keeping the home
                        // intent first when it exists.
                        if (intaryLaunch.isEmpty()) {
                            intaryLaunch = arrayOf(intent)
                        } else {
                            var tem = arrayOfNulls<Intent>(intaryLaunch.size + 1)
                            for (i in 0 until tem.size) {
                                tem[i] = if (i < intaryLaunch.size) intaryLaunch[i] else intent
                            }
                            intaryLaunch = tem as Array<out Intent>
                        }
                        // Failures while parsing or starting are swallowed here with no message.
                        context.startActivities(intaryLaunch)
                    } catch (e: Exception) {
                    }
                }
                "00", "09" -> {//消费成功提示
                    if(TextUtils.isEmpty(beanMsg.infoStr)){
                        return
                    }
                    try {
                        // infoStr is parsed as an OrderListArrBean and passed under "bean" rather
                        // than "data".
                        var bean = Gson().fromJson(beanMsg.infoStr, OrderListArrBean::class.java)
                        var intent = Intent(context, BillDetailActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("bean", bean as Serializable)
                        if (intaryLaunch.isEmpty()) {
                            intaryLaunch = arrayOf(intent)
                        } else {
                            var tem = arrayOfNulls<Intent>(intaryLaunch.size + 1)
                            for (i in 0 until tem.size) {
                                tem[i] = if (i < intaryLaunch.size) intaryLaunch[i] else intent
                            }
                            intaryLaunch = tem as Array<out Intent>
                        }
                        context.startActivities(intaryLaunch)
                        // After the bill screen opens, activities registered under
                        // "QrCodePayActivity" in ActivityCollections are removed.
                        ActivityCollections.getInstance().removeActivityAll("QrCodePayActivity")
                    } catch (e: Exception) {
                        // Unlike the recharge branch, a failure here is shown to the user as a
                        // toast with the exception message.
                        Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                    }
                }
                "11" -> {//退款完成提示
                    // With no activity to host the dialog, only the home launch intent is started,
                    // when the app is in the background, and the message itself is not shown.
                    val activity = ActivityCollections.getInstance().topActivity()
                    if (activity == null) {
                        try {
                            context.startActivities(intaryLaunch)
                        } catch (e: Exception) {
                        }
                        return
                    }
                    // The refund screen is refreshed at once, before the dialog; the failure
                    // branch below refreshes only after the dialog is dismissed.
                    if (activity is RefundStatusActivity) {
                        activity.refundStatus()
                    }
                    DialogHelper(activity).alert("温馨提示", beanMsg.CONTENT, "", null, "知道了", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                }
                "12" -> {//退款失败提示
                    val activity = ActivityCollections.getInstance().topActivity()
                    if (activity == null) {
                        try {
                            context.startActivities(intaryLaunch)
                        } catch (e: Exception) {
                        }
                        return
                    }
                    DialogHelper(activity).alert("温馨提示", beanMsg.CONTENT, "", null, "知道了", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        if (activity is RefundStatusActivity) {
                            activity.refundStatus()
                        }
                    })
                }
                "W001" -> {
                    // The whole bean goes to PayOrderAmtActivity under "content", not "data", and
                    // no infoStr is needed.
                    var intent = Intent(context, PayOrderAmtActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("content", dataObj)
                    if (intaryLaunch.isEmpty()) {
                        intaryLaunch = arrayOf(intent)
                    } else {
                        var tem = arrayOfNulls<Intent>(intaryLaunch.size + 1)
                        for (i in 0 until tem.size) {
                            tem[i] = if (i < intaryLaunch.size) intaryLaunch[i] else intent
                        }
                        intaryLaunch = tem as Array<out Intent>
                    }
                    try {
                        context.startActivities(intaryLaunch)
                    } catch (e: Exception) {
                    }
                }
                else -> {//默认弹框提示
                    // Any unlisted code just shows its CONTENT in an alert over the top activity.
                    val activity = ActivityCollections.getInstance().topActivity()
                    if (activity == null) {
                        try {
                            context.startActivities(intaryLaunch)
                        } catch (e: Exception) {
                        }
                        return
                    }
                    DialogHelper(activity).alert("温馨提示", beanMsg.CONTENT, "", null, "知道了", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                }
            }
        }
    }
}
