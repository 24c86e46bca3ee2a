/*
 * Typed getters and setters over the "phoneSetting" preferences file, each mapping one property to
 * a fixed string key. Values pass through SharedPreferencesBean to SpManager, so every setter is a
 * synchronous commit and every string getter returns "" for a key never written. The single
 * instance is built eagerly and handed out by SpManager.getPhonePreferences().
 */
package com.zendeto.framework.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendeto.framework.app.content.FwContext;

/**
 * 写系统支持文件，不区分用户
 */
public class PhonePreferences extends SharedPreferencesBean {

    private static PhonePreferences phonePreferences = new PhonePreferences();

    public String getPlatformCertCrs() {
        return getString("platformCertCrs");
    }

    public void setPlatformCertCrs(String platformCertCrs) {
        commitStr("platformCertCrs", platformCertCrs);
    }

    /**
     * Parses the stored step id, with -2 for a missing, empty or unparsable value: "" becomes "-2"
     * and then -2, "x1" fails to parse and gives -2, and "7" gives 7.
     */
    public int getStepId() {
        String stepId = getString("stepId");
        if (TextUtils.isEmpty(stepId)) {
            stepId = "-2";
        }
        try {
            return Integer.parseInt(stepId);
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Stored as the raw string, so getStepId does the checking on read.
     */
    public void setStepId(String stepId) {
        commitStr("stepId", stepId);
    }

    public String getPhoneSn() {
        return getString("phoneSn");
    }

    public void setPhoneSn(String phoneSn) {
        commitStr("phoneSn", phoneSn);
    }

    public String getBasePK() {
        return getString("basePK");
    }

    public void setBasePK(String basePK) {
        commitStr("basePK", basePK);
    }


    public String getBaseSK() {
        return getString("baseSK");
    }

    public void setBaseSK(String baseSK) {
        commitStr("baseSK", baseSK);
    }

    public String getCertCrs() {
        return getString("certCrs");
    }

    public void setCertCrs(String certCrs) {
        commitStr("certCrs", certCrs);
    }

    public String getCookie() {
        return getString("Cookie");
    }

    public void setCookie(String cookie) {
        commitStr("Cookie", cookie);
    }

    public String getCertSn() {
        return getString("CertSn");
    }

    public void setCertSn(String certSn) {
        commitStr("CertSn", certSn);
    }

    public String getSplashAdImg() {
        return getString("SplashAdImg");
    }

    public void setSplashAdImg(String splashAdImg) {
        commitStr("SplashAdImg", splashAdImg);
    }

    public String getSplashAdImgClickUrl() {
        return getString("clickUrl");
    }

    public void setSplashAdImgClickUrl(String splashAdImg) {
        commitStr("clickUrl", splashAdImg);
    }

    /**
     * Overwrites both entries with "" rather than removing them, as two separate commits; the
     * getters then return "", exactly as for keys never written.
     */
    public void clearImgCache() {
        setSplashAdImg("");
        setSplashAdImgClickUrl("");
    }

    public String getSplashAdImgTime() {
        return getString("adImgTime");
    }

    public void setSplashAdImgTime(String adImgTime) {
        commitStr("adImgTime", adImgTime);
    }

    private PhonePreferences() {
    }


    static PhonePreferences getInstance() {
        return phonePreferences;
    }

    /**
     * Ignores the context argument and resolves the file from the framework context.
     */
    @Override
    protected SharedPreferences getPreferences(Context context) {
        return SpManager.getInstance().getPhonePreferences(FwContext.getInstance().getContext());
    }


}
