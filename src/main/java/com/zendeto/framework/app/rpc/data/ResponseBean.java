/*
 * Serializable holder for a response's header fields, a return code and message, and a Gson
 * JsonObject body. Apart from getCodeInt, the accessors only read and write the fields one to one.
 * Field names start with capitals, and the getters and setters keep those exact names as their
 * suffixes.
 */
package com.zendeto.framework.app.rpc.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class ResponseBean implements Serializable {

    private String SysNum;
    private String CertNO;
    private String TokenId;
    private String CommandID;
    /**
     * The return code starts as "0000", so a response whose code is never set reads as code 0 from
     * getCodeInt.
     */
    private String RetCode = "0000";
    private String RetMsg;
    private String DataIdentity;
    private String NodeID;
    private String Sign;
    private String AgentNo;
    /**
     * The body stays an untyped JsonObject; callers convert it to a concrete type themselves once
     * they know which command it answers.
     */
    private JsonObject Body;
    private String Version;
    private String NodeType;
    private String SeqID;
    private String Machine;
    private String TermType;
    private String CertSn;




    public String getCommandID() {
        return CommandID;
    }

    public void setCommandID(String value) {
        CommandID = value;
    }

    public String getSeqID() {
        return SeqID;
    }

    public void setSeqID(String value) {
        SeqID = value;
    }

    public String getNodeType() {
        return NodeType;
    }

    public void setNodeType(String value) {
        NodeType = value;
    }

    public String getNodeID() {
        return NodeID;
    }

    public void setNodeID(String value) {
        NodeID = value;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getCertNO() {
        return CertNO;
    }

    public void setCertNO(String certNO) {
        CertNO = certNO;
    }

    public String getSysNum() {
        return SysNum;
    }

    public void setSysNum(String value) {
        SysNum = value;
    }

    public String getTokenId() {
        return TokenId;
    }

    public void setTokenId(String value) {
        TokenId = value;
    }

    public String getRetCode() {
        return RetCode;
    }

    /**
     * Parses the string return code: "0000" gives 0 and "1001" gives 1001. A null or non-numeric
     * code, e.g. "E01", makes parseInt throw, and the method then returns 1002.
     */
    public int getCodeInt() {
        try {
            return Integer.parseInt(RetCode);
        } catch (Exception e) {
            return 1002;
        }
    }
    public void setRetCode(String value) {
        RetCode = value;
    }

    public JsonObject getBody() {
        return  Body;
    }

    public void setBody(  JsonObject value) {
        Body=value;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String value) {
        Sign = value;
    }

    public String getMachine() {
        return Machine;
    }

    public void setMachine(String value) {
        Machine = value;
    }

    public String getAgentNo() {
        return AgentNo;
    }

    public void setAgentNo(String agentNo) {
        AgentNo = agentNo;
    }

    public String getRetMsg() {
        return RetMsg;
    }

    public void setRetMsg(String retMsg) {
        RetMsg = retMsg;
    }

    public String getDataIdentity() {
        return DataIdentity;
    }

    public void setDataIdentity(String dataIdentity) {
        DataIdentity = dataIdentity;
    }

    public String getCertSn() {
        return CertSn;
    }

    public String getTermType() {
        return TermType;
    }

    public void setTermType(String termType) {
        TermType = termType;
    }

    public void setCertSn(String certSn) {
        CertSn = certSn;
    }


}
