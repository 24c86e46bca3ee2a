// Stand-in for Tencent SOTER wrapper's SoterFingerprintCanceller in this project, written from
// the app's calls.
package com.tencent.soter.wrapper.wrap_fingerprint;

import android.support.v4.os.CancellationSignal;

/** Cancels the fingerprint authentication it was given to through AuthenticationParam. */
public class SoterFingerprintCanceller {

    private CancellationSignal signal;

    /** A fresh signal for a new authentication; used by SoterWrapperApi. */
    public CancellationSignal newSignal() {
        signal = new CancellationSignal();
        return signal;
    }

    /** The authentication then ends with onAuthenticationCancelled and errCode 24. */
    public void asyncCancelFingerprintAuthentication() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
    }
}
