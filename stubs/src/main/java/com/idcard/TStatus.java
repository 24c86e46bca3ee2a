// Stand-in for the OCR SDK's TStatus (com.idcard) in this project, written from the app's calls.
package com.idcard;

public enum TStatus {
    TR_OK, TR_FAIL, TR_TIME_OUT
}
