// Stand-in for the OCR SDK's TFieldID (com.idcard) in this project, written from the app's
// calls.
package com.idcard;

/** Fields of a read card. nValue runs from 0 upwards; TMAX has the largest value. */
public enum TFieldID {
    NAME(0), SEX(1), FOLK(2), BIRTHDAY(3), ADDRESS(4), NUM(5),
    TBANK_NUM(6), TBANK_NAME(7), TBANK_ORGCODE(8), TBANK_CLASS(9), TBANK_CARD_NAME(10),
    DL_NUM(11), DL_NAME(12), DL_SEX(13), DL_COUNTRY(14), DL_ADDRESS(15), DL_BIRTHDAY(16),
    DL_ISSUE_DATE(17), DL_CLASS(18), DL_VALIDFROM(19), DL_VALIDFOR(20),
    TMAX(21);

    public int nValue;

    TFieldID(int nValue) {
        this.nValue = nValue;
    }
}
