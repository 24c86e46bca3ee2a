/*
 * Converts a reply's JSON into a ResponseBean for the Gson instance that RetrofitClient builds.
 * Each known top-level field is copied as a string when present and not JSON null; missing fields
 * stay unset. Body is kept only when it is a JSON object. HandleFuc later reads RetCode, RetMsg
 * and Body from the result.
 */
package com.zendeto.framework.app.rpc.retrofit;

import com.zendeto.framework.app.rpc.data.ResponseBean;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class WebJsonDeserializer implements JsonDeserializer<ResponseBean> {

    @Override
    public ResponseBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ResponseBean responseBean = new ResponseBean();

        // A null element yields an empty bean. HandleFuc then finds no "0000" RetCode and rejects
        // it with code "11007".
        if (json == null) {
            return responseBean;
        }

        // The root must be a JSON object; Gson's getAsJsonObject throws IllegalStateException for
        // an array or primitive.
        JsonObject jobject = json.getAsJsonObject();
        // The JSON null check matters because getAsString on JsonNull throws. Numbers are turned
        // into strings, e.g. {"CommandID":12} stores "12".
        if (jobject.has("CommandID") && !jobject.get("CommandID").isJsonNull()) {
            responseBean.setCommandID(jobject.get("CommandID").getAsString());
        }
        if (jobject.has("SeqID") && !jobject.get("SeqID").isJsonNull()) {
            responseBean.setSeqID(jobject.get("SeqID").getAsString());
        }
        if (jobject.has("NodeType") && !jobject.get("NodeType").isJsonNull()) {
            responseBean.setNodeType(jobject.get("NodeType").getAsString());
        }
        if (jobject.has("NodeID") && !jobject.get("NodeID").isJsonNull()) {
            responseBean.setNodeID(jobject.get("NodeID").getAsString());
        }
        if (jobject.has("Version") && !jobject.get("Version").isJsonNull()) {
            responseBean.setVersion(jobject.get("Version").getAsString());
        }
        if (jobject.has("AgentNo") && !jobject.get("AgentNo").isJsonNull()) {
            responseBean.setAgentNo(jobject.get("AgentNo").getAsString());
        }
        if (jobject.has("SysNum") && !jobject.get("SysNum").isJsonNull()) {
            responseBean.setSysNum(jobject.get("SysNum").getAsString());
        }
        if (jobject.has("TokenID") && !jobject.get("TokenID").isJsonNull()) {
            // The JSON key is "TokenID" while the setter is setTokenId.
            responseBean.setTokenId(jobject.get("TokenID").getAsString());
        }
        if (jobject.has("RetCode") && !jobject.get("RetCode").isJsonNull()) {
            // A numeric RetCode loses its leading zeros, e.g. 0 becomes "0", which does not match
            // the "0000" success check.
            responseBean.setRetCode(jobject.get("RetCode").getAsString());
        }
        if (jobject.has("RetMsg") && !jobject.get("RetMsg").isJsonNull()) {
            responseBean.setRetMsg(jobject.get("RetMsg").getAsString());
        }
        if (jobject.has("Sign") && !jobject.get("Sign").isJsonNull()) {
            responseBean.setSign(jobject.get("Sign").getAsString());
        }
        if (jobject.has("Machine") && !jobject.get("Machine").isJsonNull()) {
            responseBean.setMachine(jobject.get("Machine").getAsString());
        }
        if (jobject.has("CertSn") && !jobject.get("CertSn").isJsonNull()) {
            responseBean.setCertSn(jobject.get("CertSn").getAsString());
        }
        if (jobject.has("TermType") && !jobject.get("TermType").isJsonNull()) {
            responseBean.setTermType(jobject.get("TermType").getAsString());
        }
        if (jobject.has("DataIdentity") && !jobject.get("DataIdentity").isJsonNull()) {
            responseBean.setDataIdentity(jobject.get("DataIdentity").getAsString());
        }

        // An object Body is stored as the parsed JsonObject. A string, array, null or absent Body
        // leaves it null, and HandleFuc then skips its ErrCode check.
        if (jobject.has("Body") && jobject.get("Body").isJsonObject()) {
            responseBean.setBody(jobject.get("Body").getAsJsonObject());
        } else {
            responseBean.setBody(null);
        }

        return responseBean;
    }
}
