// Stand-in for Tencent SOTER wrapper's SoterProcessAuthenticationResult in this project, written from the
// app's calls.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult extends SoterProcessResultBase {

    public SoterProcessAuthenticationResult(int errCode) {
        this(errCode, errCode == 0 ? "OK" : "error " + errCode);
    }

    public SoterProcessAuthenticationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
