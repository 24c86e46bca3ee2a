/*
 * Handles the user-info response on the QR payment screen. On success it stores the info, shows
 * the payer switch when companyPayStatus is "1" or "2", and decides whether the oil card is usable
 * and whether a gift balance exists. Both callbacks end by calling initDataList and then
 * changeBarcode. On error these run with the activity's current flags, so the list and codes are
 * still built.
 */
package com.zendeto.app.oil.pay

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespUserInfoBean
import com.zendeto.app.oil.personal.UserInfoHelper
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

/**
 * 获取用户信息
 */
class QueryCardSubscriber(internal val activity: QrCodePayActivity) :
    WebDataSubscriber<RespUserInfoBean>() {

    override fun onSuccess(t: ResponseBean?, w: RespUserInfoBean?) {
        activity.dismissNetworkDialog()
        //更新信息
        UserInfoHelper.saveUserInfo(w)
        //公司付款状态为1或2时显示付款方切换
        if ("1" == SpManager.getInstance().getUserPreferences().companyPayStatus ||
            "2" == SpManager.getInstance().getUserPreferences().companyPayStatus
        ) {
            activity.findViewById<LinearLayout>(R.id.switchPayPeopleLayout).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.switchPayPeopleLayout).setOnClickListener(SwitchPayPeopleClickListener(this))
        }
        // An empty rechargeAmt skips the parse. A value such as "0" or "-5" disables the oil card.
        // A positive value such as "300" goes to the else branch, where a userStatus other than
        // "1" disables it. enableOilCard is only ever set to false here.
        if (!TextUtils.isEmpty(w?.rechargeAmt) && Integer.parseInt(w?.rechargeAmt!!) <= 0) {
            activity.enableOilCard = false
        } else run {
            if ("1" != SpManager.getInstance().getUserPreferences().userStatus) {
                activity.enableOilCard = false
            }
        }
        SpManager.getInstance().getUserPreferences().giftAmt = Util.formatFen2Yuan(w?.totalGiftAmt)
        // hasCard becomes true only when totalGiftAmt parses above zero, e.g. "100". Otherwise it
        // keeps the activity's earlier value.
        if (!TextUtils.isEmpty(w?.totalGiftAmt) && Integer.parseInt(w?.totalGiftAmt!!) > 0) {
            activity.hasCard = true
            SpManager.getInstance().getUserPreferences().giftAmt = Util.formatFen2Yuan(w?.totalGiftAmt)
        }
        activity.initDataList(activity.hasCard, activity.enableOilCard)
        activity.changeBarcode()
    }

    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
        activity.dismissNetworkDialog()
        activity.toastShort(e?.errorMessage);
        activity.initDataList(activity.hasCard, activity.enableOilCard)
        activity.changeBarcode()
    }
}
