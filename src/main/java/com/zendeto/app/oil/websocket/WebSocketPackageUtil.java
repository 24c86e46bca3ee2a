/*
 * Builds and parses JSON packets whose header fields are SCH, USR and TPC, with the payload under
 * MSG. A compose overload first stores the header JSON and body on the instance; packet then
 * writes the body into that header object and returns it, so packet returns null until compose has
 * run. unpack parses an incoming string into a WebSocketPackageHeader, which is read back with
 * getUnpackBean. wsAuth is a compose shortcut that uses SCH 1 and a DATA field holding the stored
 * login ID.
 */
package com.zendeto.app.oil.websocket;

import com.zendeto.framework.sharedpreferences.SpManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>网络发送数据工具类</b>
 */
public class WebSocketPackageUtil extends WebPackage {

    private JSONObject headerJson;
    private JSONObject body;
    /**
     * Stays null until an unpack succeeds; a failed unpack leaves the previous bean in place.
     */
    private WebSocketPackageHeader unpackBean = null;

    // 封包
    public JSONObject packet() {
        if (headerJson == null)
            return null;

        try {
            // Overwrites the empty MSG placeholder in the stored header object, so repeated calls
            // return that same object. With org.json, a null body removes the MSG key.
            headerJson.put("MSG", body);
        } catch (Exception e) {
            return null;
        }
        return headerJson;
    }

    //解包
    public void unpack(String in) {
        try {
            // Malformed JSON is dropped silently and unpackBean is left unchanged.
            setUnpackBeanData(new JSONObject(in));
        } catch (JSONException ex) {

        }
    }

    /**
     * 解析数据信息 必要的信息
     *
     * @param json
     */
    private void setUnpackBeanData(JSONObject json) {
        WebSocketPackageHeader webSocketPackageHeader = new WebSocketPackageHeader();
        try {
            // SCH is required: if it is missing or not an int, getInt throws and no bean is
            // stored.
            webSocketPackageHeader.setSCH(json.getInt("SCH"));
            if (json.has("USR")) {
                webSocketPackageHeader.setUSR(json.getString("USR"));
            }
            if (json.has("TPC")) {
                webSocketPackageHeader.setTPC(json.getString("TPC"));
            }
            if (json.has("MSG")) {
                // When MSG is present it must be an object holding a string DATA. Otherwise the
                // exception discards the whole header, including the SCH, USR and TPC already
                // read.
                JSONObject jsonObject = json.getJSONObject("MSG");
                webSocketPackageHeader.setMsgStr(jsonObject.getString("DATA"));
            }
            // Reached only if every read above succeeded, so the bean is never left half-filled.
            unpackBean = webSocketPackageHeader;
        } catch (JSONException ex) {
        }
    }

    //组包入口
    public WebSocketPackageUtil compose(int sch, String usr, JSONObject data) {
        // Uses the default topic "ABCD".
        return compose(sch, usr, "ABCD", data);
    }

    public WebSocketPackageUtil compose(int sch, String usr, String tpc, JSONObject data) {
        WebSocketPackageHeader webSocketPackageHeader = new WebSocketPackageHeader();
        // composeHeader returns a new header, so this temporary instance serves only to call it.
        WebSocketPackageHeader packetHeader = webSocketPackageHeader.composeHeader(sch, usr, tpc);
        headerJson = setHeaderJson(packetHeader);
        body = data;
        return this;
    }

    public WebSocketPackageUtil compose(WebSocketPackageHeader headerPack, JSONObject data) {
        headerJson = setHeaderJson(headerPack);
        body = data;
        return this;
    }

    public WebSocketPackageUtil wsAuth(String usr) {
        return compose(1, usr, wsAuthData());
    }

    // 验证用户信息
    private JSONObject wsAuthData() {
        JSONObject json = new JSONObject();
        try {
            // Appending "" turns the login ID into a string.
            json.put("DATA", SpManager.getInstance().getUserPreferences().getLoginId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Non-static inner class. Its defaults (SCH 0, empty USR, topic "ABCD") stay in place for any
     * field a packet leaves out.
     */
    class WebSocketPackageHeader implements Serializable {
        public int SCH = 0;
        private String USR = "";
        private String TPC = "ABCD";
        private String MSG = "";
        private String msgStr = "";

        public WebSocketPackageHeader composeHeader(int sch, String usr, String tpc) {
            WebSocketPackageHeader header = new WebSocketPackageHeader();
            header.setSCH(sch);
            header.setUSR(usr);
            header.setTPC(tpc);
            return header;
        }

        public int getSCH() {
            return SCH;
        }

        public void setSCH(int SCH) {
            this.SCH = SCH;
        }

        public String getUSR() {
            return USR;
        }

        public void setUSR(String USR) {
            this.USR = USR;
        }

        public String getTPC() {
            return TPC;
        }

        public void setTPC(String TPC) {
            this.TPC = TPC;
        }

        public String getMSG() {
            return MSG;
        }

        public void setMSG(String MSG) {
            this.MSG = MSG;
        }

        public String getMsgStr() {
            return msgStr;
        }

        public void setMsgStr(String msgStr) {
            this.msgStr = msgStr;
        }
    }

    public WebSocketPackageHeader getUnpackBean() {
        return unpackBean;
    }

    private JSONObject setHeaderJson(WebSocketPackageHeader packHeader) {
        JSONObject headerJson = new JSONObject();
        try {
            headerJson.put("SCH", packHeader.getSCH());
            headerJson.put("USR", packHeader.getUSR());
            headerJson.put("TPC", packHeader.getTPC());
            // Empty placeholder that packet later replaces with the body.
            headerJson.put("MSG", "");
        } catch (Exception e) {
            // A null here makes a later packet call return null.
            return null;
        }
        return headerJson;
    }

}
