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

        if (json == null) {
            return responseBean;
        }

        JsonObject jobject = json.getAsJsonObject();
        if (jobject.has("CommandID")) {
            responseBean.setCommandID(jobject.get("CommandID").getAsString());
        }
        if (jobject.has("SeqID")) {
            responseBean.setSeqID(jobject.get("SeqID").getAsString());
        }
        if (jobject.has("NodeType")) {
            responseBean.setNodeType(jobject.get("NodeType").getAsString());
        }
        if (jobject.has("NodeID")) {
            responseBean.setNodeID(jobject.get("NodeID").getAsString());
        }
        if (jobject.has("Version")) {
            responseBean.setVersion(jobject.get("Version").getAsString());
        }
        if (jobject.has("AgentNo")) {
            responseBean.setAgentNo(jobject.get("AgentNo").getAsString());
        }
        if (jobject.has("SysNum")) {
            responseBean.setSysNum(jobject.get("SysNum").getAsString());
        }
        if (jobject.has("TokenID")) {
            responseBean.setTokenId(jobject.get("TokenID").getAsString());
        }
        if (jobject.has("RetCode")) {
            responseBean.setRetCode(jobject.get("RetCode").getAsString());
        }
        if (jobject.has("RetMsg")) {
            responseBean.setRetMsg(jobject.get("RetMsg").getAsString());
        }
        if (jobject.has("Sign")) {
            responseBean.setSign(jobject.get("Sign").getAsString());
        }
        if (jobject.has("Machine")) {
            responseBean.setMachine(jobject.get("Machine").getAsString());
        }
        if (jobject.has("CertSn")) {
            responseBean.setCertSn(jobject.get("CertSn").getAsString());
        }
        if (jobject.has("TermType")) {
            responseBean.setTermType(jobject.get("TermType").getAsString());
        }
        if (jobject.has("DataIdentity")) {
            responseBean.setDataIdentity(jobject.get("DataIdentity").getAsString());
        }

        if (jobject.has("Body") && jobject.get("Body").isJsonObject()) {
            responseBean.setBody(jobject.get("Body").getAsJsonObject());
        } else {
            responseBean.setBody(null);
        }

        return responseBean;
    }
}
