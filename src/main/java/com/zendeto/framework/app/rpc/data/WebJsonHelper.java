package com.zendeto.framework.app.rpc.data;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zendeto.framework.app.content.FwContext;
import com.zendeto.framework.sharedpreferences.SpManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the request envelope that the server answers with the same keys (see WebJsonDeserializer):
 * CommandID is the command code as four hex digits ("0301"), Body the request bean as Gson writes it.
 */
public class WebJsonHelper {

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    public static String webJsonStr(int commandId, Object body) {
        JsonObject json = new JsonObject();
        json.addProperty("CommandID", String.format("%04X", commandId));
        json.addProperty("SeqID", String.valueOf(SEQ.incrementAndGet()));
        json.addProperty("NodeType", "");
        json.addProperty("NodeID", "");
        json.addProperty("Version", FwContext.getInstance().getVersionName());
        json.addProperty("AgentNo", "");
        json.addProperty("SysNum", "");
        json.addProperty("TokenID", SpManager.getInstance().getUserPreferences().getUserToken());
        json.addProperty("Sign", "");
        json.addProperty("Machine", Build.MODEL);
        json.addProperty("CertSn", SpManager.getInstance().getPhonePreferences().getCertSn());
        json.addProperty("TermType", "Android");
        json.addProperty("DataIdentity", SpManager.getInstance().getPhonePreferences().getPhoneSn());
        Gson gson = new Gson();
        json.add("Body", body == null ? new JsonObject() : gson.toJsonTree(body));
        return gson.toJson(json);
    }
}
