// Stand-in for Tencent SOTER wrapper's SoterProcessKeyPreparationResult in this project, written from the
// app's calls.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult extends SoterProcessResultBase {

    public SoterProcessKeyPreparationResult(int errCode) {
        this(errCode, errCode == 0 ? "OK" : "error " + errCode);
    }

    public SoterProcessKeyPreparationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
