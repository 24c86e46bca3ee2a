/*
 * Typed accessors over the "user" preferences file, one fixed string key per property, plus a few
 * readers that turn stored codes into booleans or display labels. Every setter commits at once
 * through SharedPreferencesBean and SpManager, and string getters return "" for keys never set.
 * The clear methods overwrite chosen entries with "" instead of removing them, so later reads look
 * the same as for keys that were never set. The single eagerly built instance is handed out by
 * SpManager.getUserPreferences().
 */
package com.zendeto.framework.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendeto.framework.app.content.FwContext;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class UserPreferences extends SharedPreferencesBean {
    /**
     * Built when the class loads and exposed through the package-private getInstance.
     */
    private static UserPreferences userPreferences = new UserPreferences();

    /**
     * Ignores its context argument and opens the "user" file from the framework context.
     */
    @Override
    protected SharedPreferences getPreferences(Context context) {
        return SpManager.getInstance()
                .getUserPreferences(FwContext.getInstance().getContext());
    }

    private UserPreferences() {
    }

    static UserPreferences getInstance() {
        return userPreferences;
    }

    /**
     * Key "totalAmount" is separate from the "totalAmt" key behind getTotalAmt, so the two pairs
     * never share a value.
     */
    public String getTotalAmount() {
        return getString("totalAmount");
    }

    public void setTotalAmount(String totalAmount) {
        commitStr("totalAmount", totalAmount);
    }

    /**
     * Key "NikeName" is a different entry from the "nickName" key behind getNickName and
     * setNickName, so writing one leaves the other unchanged.
     */
    public String getNikeName() {
        return getString("NikeName");
    }

    public void setNikeName(String nikeName) {
        commitStr("NikeName", nikeName);
    }

    public String getUserName() {
        return getString("userName");
    }

    public void setUserName(String userName) {
        commitStr("userName", userName);
    }

    /**
     * Returns "" after clearPWD or clearNameAndPwd, the same as when it was never set.
     */
    public String getUserPwd() {
        return getString("userPwd");
    }

    /**
     * Stored as a long, and 0 when never set.
     */
    public long getLoginTime() {
        return getLong("loginTime");
    }

    /**
     * 获取登录时间
     */
    public String getFormatLoginTime() {
        // Builds a new formatter on each call and uses the device's default time zone; with no
        // stored time the value 0 formats as the epoch, e.g. 1970-01-01 00:00:00 under UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(getLoginTime()));
    }

    /**
     * Takes epoch milliseconds, because getFormatLoginTime passes the value straight to Date.
     */
    public void setLoginTime(long loginTime) {
        commitLong("loginTime", loginTime);
    }

    /**
     * Makes three separate commits and leaves the stored password in place, so a later getUserPwd
     * still returns it.
     */
    public void clearUser() {
        setUserName("");
        setLoginId("");
        setIIAccountLock("");
    }

    /**
     * Leaves the user name and the login id in place.
     */
    public void clearPWD() {
        setUserPwd("");
        setIIAccountLock("");
    }

    /**
     * IIAccountLock is written as "" twice, once by each call, which makes five commits in all.
     */
    public void clearNameAndPwd() {
        clearUser();
        clearPWD();
    }

    public void setUserPwd(String userPwd) {
        commitStr("userPwd", userPwd);
    }

    public void setUserToken(String userToken) {
        commitStr("tokenId", userToken);
    }

    public void setUserChange(boolean userChange) {
        commitBoolean("userChange", userChange);
    }

    /**
     * Boxes the primitive result, so it is never null and is false when unset.
     */
    public Boolean getUserChange() {
        return getBoolean("userChange");
    }

    public String getUserToken() {
        return getString("tokenId");
    }

    public void setNoSensePayCheckCar(String checkCar) {
        commitStr("checkCar", checkCar);
    }

    public String getNoSensePayCheckCar() {
        return getString("checkCar");
    }

    /**
     * Stores the value under "checkBankCard", apart from the "checkCar" entry.
     */
    public void setNoSensePayCheckBankCard(String checkCar) {
        commitStr("checkBankCard", checkCar);
    }

    public String getNoSensePayCheckBankCard() {
        return getString("checkBankCard");
    }

    public void setShareUrl(String shareUrl) {
        commitStr("ShareUrl", shareUrl);
    }

    public String getShareUrl() {
        return getString("ShareUrl");
    }

    public String getChangeDevStatus() {
        return getString("changeDev");
    }

    public void setChangeDevStatus(String status) {
        commitStr("changeDev", status);
    }

    public String getBioType() {
        return getString("bio_type");
    }

    public void setBioType(String status) {
        commitStr("bio_type", status);
    }

    /**
     * Both clearUser and clearPWD write this entry as "".
     */
    public String getIIAccountLock() {
        return getString("IIAccountLock");
    }

    public void setIIAccountLock(String value) {
        commitStr("IIAccountLock", value);
    }

    public String getIIAccountNum() {
        return getString("EAcNo");
    }

    public void setIIAccountNum(String value) {
        commitStr("EAcNo", value);
    }

    public String getPhotoFront() {
        return getString("PhotoFront");
    }

    public void setPhotoFront(String value) {
        commitStr("PhotoFront", value);
    }

    public String getPhotoBack() {
        return getString("PhotoBack");
    }

    public void setPhotoBack(String value) {
        commitStr("PhotoBack", value);
    }

    public String getPhotoHold() {
        return getString("PhotoHold");
    }

    public void setPhotoHold(String value) {
        commitStr("PhotoHold", value);
    }

    public String getBankPhoneNum() {
        return getString("bankPhoneNum");
    }

    public void setBankPhoneNum(String value) {
        commitStr("bankPhoneNum", value);
    }


    public String getBankRandom() {
        return getString("bankRandom");
    }

    public void setBankRandom(String value) {
        commitStr("bankRandom", value);
    }

    public String getBankRandJnlNo() {
        return getString("bankRandJnlNo");
    }

    public void setBankRandJnlNo(String value) {
        commitStr("bankRandJnlNo", value);
    }

    public String getBankName() {
        return getString("bankName");
    }

    public void setBankName(String value) {
        commitStr("bankName", value);
    }


    public String getDefaultPwdStatus() {
        return getString("defaultPwdStatus");
    }

    public void setDefaultPwdStatus(String defaultPwdStatus) {
        commitStr("defaultPwdStatus", defaultPwdStatus);
    }

    public String getBankCardNo() {
        return getString("bankCardNo");
    }

    public void setBankCardNo(String value) {
        commitStr("bankCardNo", value);
    }


    public String getGiftAmt() {
        return getString("giftAmt");
    }

    public void setGiftAmt(String value) {
        commitStr("giftAmt", value);
    }

    public String getTotalAmt() {
        return getString("totalAmt");
    }

    public void setTotalAmt(String value) {
        commitStr("totalAmt", value);
    }


    public String getUserSex() {
        return getString("userSex");
    }

    public void setUserSex(String userSex) {
        commitStr("userSex", userSex);
    }

    public String getUserJf() {
        return getString("jifen");
    }

    public void setUserJf(String value) {
        commitStr("jifen", value);
    }

    public String getCompanyPayStatus() {
        return getString("companyPay");
    }

    public void setCompanyPayStatus(String status) {
        commitStr("companyPay", status);
    }

    public String getFixQuota() {
        return getString("FixQuota");
    }

    public void setFixQuota(String value) {
        commitStr("FixQuota", value);
    }

    public String getTempQuota() {
        return getString("TempQuota");
    }

    public void setTempQuota(String value) {
        commitStr("TempQuota", value);
    }

    public String getTempStartTime() {
        return getString("TempStartTime");
    }

    public void setTempStartTime(String value) {
        commitStr("TempStartTime", value);
    }

    public String getTempEndTime() {
        return getString("TempEndTime");
    }

    public void setTempEndTime(String value) {
        commitStr("TempEndTime", value);
    }

    public String getELGenRandomNum() {
        return getString("elGenRandomNum");
    }

    public void setELGenRandomNum(String value) {
        commitStr("elGenRandomNum", value);
    }

    public String getELGenPk() {
        return getString("ELGenPk");
    }

    public void setELGenPk(String value) {
        commitStr("ELGenPk", value);
    }

    /**
     * Raw code under "hasPayPwdType", the same key that isHasPayPwd tests.
     */
    public String getHasPayPwd() {
        return getString("hasPayPwdType");
    }

    public void setHasPayPwd(String hasPayPwd) {
        commitStr("hasPayPwdType", hasPayPwd);
    }

    /**
     * True only for the exact string "1"; "", "0" or any other value gives false.
     */
    public boolean isHasPayPwd() {
        return "1".equals(getString("hasPayPwdType"));
    }

    public String getLoginType() {
        return getString("LoginType");
    }

    public void setLoginType(String loginType) {
        commitStr("LoginType", loginType);
    }

    /**
     * Raw code that the three status readers below interpret.
     */
    public String getRealNameStatus() {
        return getString("RealNameStatus");
    }

    /**
     * True for codes "1" and "3", which the label method below names as not verified and account
     * closed; "2" or an unset value gives false. The key can be read twice.
     */
    public boolean isBlackList() {
        return "1".equals(getString("RealNameStatus")) || "3".equals(getString("RealNameStatus"));
    }

    /**
     * 实名状态 1 未实名 2 已实名 3 已销户
     */
    public String getRealNameStatusStr() {
        // Each test reads the key again, and an unset or unknown code yields "": for example "2"
        // fails the first test, matches the second and returns the second label.
        return "1".equals(getString("RealNameStatus")) ? "未实名" :
                ("2".equals(getString("RealNameStatus")) ? "已实名" : ("3".equals(getString("RealNameStatus")) ? "已销户" : ""));
    }

    public void setRealNameStatus(String realNameStatus) {
        commitStr("RealNameStatus", realNameStatus);
    }

    public String getCustomerName() {
        return getString("CustomerName");
    }

    public void setCustomerName(String value) {
        commitStr("CustomerName", value);
    }

    public String getCustomerId() {
        return getString("CustomerId");
    }

    public void setCustomerId(String value) {
        commitStr("CustomerId", value);
    }

    public String getCustomerType() {
        return getString("CustomerType");
    }

    public void setCustomerType(String value) {
        commitStr("CustomerType", value);
    }

    /**
     * Raw code that getUserStatusStr and checkUserStatus interpret.
     */
    public String getUserStatus() {
        return getString("UserStatus");
    }

    /**
     * 用户的状态 0禁用 1正常 2退款中 3出金中
     */
    public String getUserStatusStr() {
        // The "2" branch has no parentheses but still nests to the right, so the tests run in the
        // order 0, 1, 2, 3, and any other value, including unset, yields ""; for example "3" fails
        // three tests before it matches.
        return "0".equals(getString("UserStatus")) ? "禁用" :
                ("1".equals(getString("UserStatus")) ? "正常" :
                        "2".equals(getString("UserStatus")) ? "退款中" :
                                ("3".equals(getString("UserStatus")) ? "出金中" : ""));
    }

    /**
     * Boxed Boolean that is true only when the status code is exactly "1".
     */
    public Boolean checkUserStatus() {
        return "1".equals(getString("UserStatus"));
    }

    public void setUserStatus(String userStatus) {
        commitStr("UserStatus", userStatus);
    }

    public String getEmail() {
        return getString("Email");
    }

    public void setEmail(String value) {
        commitStr("Email", value);
    }

    public String getNickName() {
        return getString("nickName");
    }

    public void setNickName(String value) {
        commitStr("nickName", value);
    }


    public String getSysTag() {
        return getString("SysTag");
    }

    public void setSysTag(String value) {
        commitStr("SysTag", value);
    }

    public String getPhoneNum() {
        return getString("PhoneNum");
    }

    public void setPhoneNum(String phoneNum) {
        commitStr("PhoneNum", phoneNum);
    }

    /**
     * clearUser overwrites this entry with "".
     */
    public String getLoginId() {
        return getString("LoginId");
    }

    public void setLoginId(String loginId) {
        commitStr("LoginId", loginId);
    }

    public String getUserHeaderImg() {
        return getString("HeaderImg");
    }

    public void setUserHeaderImg(String value) {
        commitStr("HeaderImg", value);
    }

    /**
     * Reads false until setFirst stores a value, because getBoolean defaults to false.
     */
    public boolean isFirst() {
        return getBoolean("first");
    }

    public void setFirst(boolean value) {
        commitBoolean("first", value);
    }


    /**
     * Stored under key "ChangeM" and false when never set.
     */
    public boolean isMoneyChange() {
        return getBoolean("ChangeM");
    }

    public void setMoneyChange(boolean value) {
        commitBoolean("ChangeM", value);
    }

    public String getFingerprintLock() {
        return getString("fLock");
    }

    public void setFingerprintLock(String value) {
        commitStr("fLock", value);
    }

    public String getCustStatus() {
        return getString("custStatus");
    }

    public void setCustStatus(String value) {
        commitStr("custStatus", value);
    }
}
