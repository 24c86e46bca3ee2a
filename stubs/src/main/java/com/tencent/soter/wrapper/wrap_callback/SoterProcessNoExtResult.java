// Stand-in for Tencent SOTER wrapper's SoterProcessNoExtResult in this project, written from the
// app's calls.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessNoExtResult extends SoterProcessResultBase {

    public SoterProcessNoExtResult(int errCode) {
        this(errCode, errCode == 0 ? "OK" : "error " + errCode);
    }

    public SoterProcessNoExtResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
