/*
 * Toggles the activity between personal and company payment. From personal, status "2" shows the
 * activation code without switching, status "1" switches to company and regenerates the codes, and
 * other statuses do nothing. From company it returns to personal unconditionally and regenerates
 * the codes.
 */
package com.zendeto.app.oil.pay

import android.view.View

import com.zendeto.framework.sharedpreferences.SpManager

internal class SwitchPayPeopleClickListener(private val subscriber: QueryCardSubscriber) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (subscriber.activity.payMode == QrCodePayActivity.PayMode.PERSONAL) {
            // 切换公司付款
            if (SpManager.getInstance().getUserPreferences().companyPayStatus == "2") {
                subscriber.activity.showActivationCode()
            }
            if (SpManager.getInstance().getUserPreferences().companyPayStatus == "1") {
                subscriber.activity.payMode = QrCodePayActivity.PayMode.COMPANY
                subscriber.activity.changeBarcode()
            }
        } else if (subscriber.activity.payMode == QrCodePayActivity.PayMode.COMPANY) {
            // 切换个人付款
            subscriber.activity.payMode = QrCodePayActivity.PayMode.PERSONAL
            subscriber.activity.changeBarcode()
        }
    }
}
