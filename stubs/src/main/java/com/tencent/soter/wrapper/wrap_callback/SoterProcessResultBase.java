// Stand-in for Tencent SOTER wrapper's process results in this project: the part the result
// classes share, written from the app's calls.
package com.tencent.soter.wrapper.wrap_callback;

/**
 * errCode 0 is success. Other codes the stand-in reports: 11 no fingerprint enrolled,
 * 12 no fingerprint hardware (or nothing to authenticate with), 24 authentication cancelled,
 * 25 fingerprint locked out; other fingerprint errors keep the framework's error code.
 */
public class SoterProcessResultBase {

    private final int errCode;
    private final String errMsg;

    public SoterProcessResultBase(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}
