// Stand-in for the OCR SDK's TengineID (com.idcard) in this project, written from the app's
// calls.
package com.idcard;

/** The kind of card or document to read. */
public enum TengineID {
    TIDBANK, TIDCARD2, TIDLPR, TIDPASSPORT, TIDJSZCARD, TIDXSZCARD, TIDEEPHK, TIDTICKET,
    TIDSSCCARD, TIDBIZLIC, TIDHOSPITALLIST
}
