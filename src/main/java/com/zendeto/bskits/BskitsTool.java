package com.zendeto.bskits;

import android.util.Base64;

import com.zendeto.app.oil.data.rec.ResponseCrtBean;
import com.zendeto.app.oil.data.req.RequestCertBean;
import com.zendeto.framework.app.base.RetrofitClientProxy;
import com.zendeto.framework.app.rpc.data.ResponseBean;
import com.zendeto.framework.app.rpc.retrofit.BaseSubscriber;
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle;
import com.zendeto.framework.sharedpreferences.PhonePreferences;
import com.zendeto.framework.sharedpreferences.SpManager;
import com.google.gson.Gson;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Device certificate: makes the device's RSA key pair, sends its public key to the server
 * (DATASIGN_CSR) and keeps the keys and the certificate serial the server issues in PhonePreferences.
 */
public class BskitsTool {

    public static void requestCert(String phoneSn, final DefaultBskitsDel success, final DefaultBskitsDel fail) {
        final KeyPair keyPair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            fail.excFail();
            return;
        }
        final String csr = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        RequestCertBean req = new RequestCertBean("1", csr, "");
        req.setDataIdentity(phoneSn);
        RetrofitClientProxy.getInstance().requestCert(req, new BaseSubscriber<ResponseBean, ResponseCrtBean>() {
            @Override
            public void onNext(ResponseBean t) {
                ResponseCrtBean crt = t.getBody() == null ? null : new Gson().fromJson(t.getBody(), ResponseCrtBean.class);
                if (crt == null || crt.getCertSn() == null || crt.getCertSn().isEmpty()) {
                    fail.excFail();
                    return;
                }
                PhonePreferences prefs = SpManager.getInstance().getPhonePreferences();
                prefs.setBasePK(csr);
                prefs.setBaseSK(Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP));
                prefs.setCertCrs(csr);
                prefs.setCertSn(crt.getCertSn());
                prefs.setPlatformCertCrs(crt.getCertSn());
                success.excSuccess();
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                fail.excFail();
            }
        });
    }
}
