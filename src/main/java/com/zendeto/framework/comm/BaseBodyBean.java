/*
 * Request body base that stamps each new instance with the stored login id and phone serial from
 * SpManager preferences.
 */
package com.zendeto.framework.comm;

import com.zendeto.framework.sharedpreferences.SpManager;

public class BaseBodyBean extends BodyBean {
    protected String Phone = "";
    protected String DataIdentity = "";

    public BaseBodyBean() {
        // SpManager must be set up before any body is built, since every constructor call reads
        // it.
        setPhone(SpManager.getInstance().getUserPreferences().getLoginId());
        setDataIdentity(SpManager.getInstance().getPhonePreferences().getPhoneSn());
    }


    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getDataIdentity() {
        return DataIdentity;
    }

    public void setDataIdentity(String dataIdentity) {
        DataIdentity = dataIdentity;
    }
}
