/*
 * Copies a user-info bean field by field into the shared user preferences, so other screens can
 * read the values without holding the bean. For example, NoSensePayDescriptionActivity reads the
 * pay-password flag written here. Every write goes through
 * SpManager.getInstance().userPreferences, one setter per field.
 */
package com.zendeto.app.oil.personal

import com.zendeto.app.oil.data.rec.RespUserInfoBean
import com.zendeto.framework.sharedpreferences.SpManager

object UserInfoHelper {

    /**
     * A null bean is accepted: each safe call then yields null, so every setter receives null
     * instead of being skipped.
     */
    fun saveUserInfo(userInfo: RespUserInfoBean?) {
        // payPassWordStatus is passed unchanged to setHasPayPwd, the flag that isHasPayPwd reports
        // when opening no-sense pay.
        SpManager.getInstance().userPreferences.setHasPayPwd(userInfo?.payPassWordStatus)
        SpManager.getInstance().userPreferences.userName = userInfo?.userName
        SpManager.getInstance().userPreferences.nickName = userInfo?.nikeName
        SpManager.getInstance().userPreferences.realNameStatus = userInfo?.certStatus
        SpManager.getInstance().userPreferences.userSex = userInfo?.sex
        SpManager.getInstance().userPreferences.userJf = userInfo?.point
        SpManager.getInstance().userPreferences.userHeaderImg = userInfo?.headImg
        SpManager.getInstance().userPreferences.bankPhoneNum = userInfo?.bank_telphone
        SpManager.getInstance().userPreferences.userStatus = userInfo?.userStatus
        // The two open_ values from the bean are stored as the bank random and its journal number.
        SpManager.getInstance().userPreferences.bankRandom = userInfo?.open_random
        SpManager.getInstance().userPreferences.bankRandJnlNo = userInfo?.open_randjnlno
        SpManager.getInstance().userPreferences.bankName = userInfo?.bankName
        SpManager.getInstance().userPreferences.bankCardNo = userInfo?.bankCardno
        SpManager.getInstance().userPreferences.companyPayStatus = userInfo?.custPay
        // The fixed quota, the temporary quota and the temporary start and end times are written
        // together from the same bean.
        SpManager.getInstance().userPreferences.fixQuota = userInfo?.fixQuota
        SpManager.getInstance().userPreferences.tempQuota = userInfo?.tempQuota
        SpManager.getInstance().userPreferences.tempStartTime = userInfo?.tempStartTime
        SpManager.getInstance().userPreferences.tempEndTime = userInfo?.tempEndTime
        SpManager.getInstance().userPreferences.custStatus = userInfo?.custStatus
        SpManager.getInstance().userPreferences.defaultPwdStatus = userInfo?.defaultPwd
    }
}
