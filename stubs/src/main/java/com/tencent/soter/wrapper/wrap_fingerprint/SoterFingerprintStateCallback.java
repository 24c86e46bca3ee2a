// Stand-in for Tencent SOTER wrapper's SoterFingerprintStateCallback in this project, written
// from the app's calls.
package com.tencent.soter.wrapper.wrap_fingerprint;

/** Steps of one fingerprint authentication, called on the main thread. */
public interface SoterFingerprintStateCallback {
    void onStartAuthentication();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationSucceed();

    /** A finger was read but not recognised; the authentication goes on. */
    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(int errorCode, CharSequence errorString);
}
