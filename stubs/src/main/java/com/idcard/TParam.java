// Stand-in for the OCR SDK's TParam (com.idcard) in this project, written from the app's calls.
package com.idcard;

public enum TParam {
    /** Recognition mode. */
    T_SET_RECMODE
}
