// Stand-in for Tencent SOTER wrapper's AuthenticationParam in this project, written from the
// app's calls.
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;

public class AuthenticationParam {

    private int scene;
    private Context context;
    private SoterFingerprintCanceller fingerprintCanceller;
    private String prefilledChallenge;
    private SoterFingerprintStateCallback stateCallback;

    public int getScene() {
        return scene;
    }

    public Context getContext() {
        return context;
    }

    public SoterFingerprintCanceller getFingerprintCanceller() {
        return fingerprintCanceller;
    }

    public String getPrefilledChallenge() {
        return prefilledChallenge;
    }

    public SoterFingerprintStateCallback getSoterFingerprintStateCallback() {
        return stateCallback;
    }

    public static class AuthenticationParamBuilder {
        private final AuthenticationParam param = new AuthenticationParam();

        public AuthenticationParamBuilder setScene(int scene) {
            param.scene = scene;
            return this;
        }

        public AuthenticationParamBuilder setContext(Context context) {
            param.context = context;
            return this;
        }

        public AuthenticationParamBuilder setFingerprintCanceller(SoterFingerprintCanceller canceller) {
            param.fingerprintCanceller = canceller;
            return this;
        }

        public AuthenticationParamBuilder setPrefilledChallenge(String challenge) {
            param.prefilledChallenge = challenge;
            return this;
        }

        public AuthenticationParamBuilder setSoterFingerprintStateCallback(SoterFingerprintStateCallback callback) {
            param.stateCallback = callback;
            return this;
        }

        public AuthenticationParam build() {
            return param;
        }
    }
}
