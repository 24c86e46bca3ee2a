// Stand-in for Tencent SOTER wrapper's SoterWrapperApi in this project, written from the app's
// calls.
package com.tencent.soter.wrapper;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

/**
 * Fingerprint authentication on FingerprintManagerCompat. "Supported" means the device has
 * fingerprint hardware and at least one enrolled fingerprint. No keys are made or signed with:
 * a successful authentication is the whole result. Error codes: see SoterProcessResultBase.
 */
@SuppressWarnings("deprecation")
public class SoterWrapperApi {

    private static final int ERR_OK = 0;
    private static final int ERR_NO_FINGERPRINT = 11;
    private static final int ERR_NO_HARDWARE = 12;
    private static final int ERR_CANCELLED = 24;
    private static final int ERR_LOCKED_OUT = 25;

    // Error codes of the framework's fingerprint service
    private static final int FP_CANCELED =
            android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_CANCELED;
    private static final int FP_USER_CANCELED =
            android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED;
    private static final int FP_LOCKOUT =
            android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT;
    private static final int FP_LOCKOUT_PERMANENT =
            android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;

    private static Context appContext;

    /**
     * This stub reports at once on the calling thread and ignores the scenes of param, where the
     * SOTER wrapper checks the device for SOTER support and prepares the scenes in the background
     * before calling back.
     */
    public static void init(Context context, SoterProcessCallback<SoterProcessNoExtResult> callback,
                            InitializeParam param) {
        appContext = context.getApplicationContext();
        int code = supportError(appContext);
        if (callback != null) {
            callback.onResult(new SoterProcessNoExtResult(code, message(code)));
        }
    }

    /**
     * In this stub, support means only fingerprint hardware with an enrolled fingerprint, while
     * the SOTER wrapper asks whether the device supports SOTER itself.
     */
    public static boolean isSupportSoter() {
        return supportError(appContext) == ERR_OK;
    }

    /** Reports success when fingerprint authentication is available. */
    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback,
                                      boolean isClearOld, boolean isAutoPrepare, int scene,
                                      Object authKeyUploader, Object askUploader) {
        // No key is made here, and isClearOld, isAutoPrepare, scene and both uploaders are
        // ignored, whereas the SOTER wrapper generates the keys and passes them to the uploaders.
        int code = supportError(appContext);
        if (callback != null) {
            callback.onResult(new SoterProcessKeyPreparationResult(code, message(code)));
        }
    }

    /**
     * Asks for a fingerprint and reports the outcome once through callback; the state callback
     * of param hears each step. The canceller of param stops it.
     */
    public static void requestAuthorizeAndSign(final SoterProcessCallback<SoterProcessAuthenticationResult> callback,
                                               AuthenticationParam param) {
        Context context = param.getContext() != null ? param.getContext() : appContext;
        int code = supportError(context);
        if (code != ERR_OK) {
            report(callback, code, message(code));
            return;
        }
        final SoterFingerprintStateCallback state = param.getSoterFingerprintStateCallback();
        SoterFingerprintCanceller canceller = param.getFingerprintCanceller();
        CancellationSignal signal = canceller != null ? canceller.newSignal() : new CancellationSignal();
        if (state != null) {
            state.onStartAuthentication();
        }
        FingerprintManagerCompat.from(context).authenticate(null, 0, signal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    private boolean done;

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        if (done) {
                            return;
                        }
                        done = true;
                        String msg = errString == null ? message(errMsgId) : errString.toString();
                        if (errMsgId == FP_CANCELED || errMsgId == FP_USER_CANCELED) {
                            if (state != null) {
                                state.onAuthenticationCancelled();
                            }
                            report(callback, ERR_CANCELLED, msg);
                            return;
                        }
                        if (state != null) {
                            state.onAuthenticationError(errMsgId, errString);
                        }
                        boolean lockedOut = errMsgId == FP_LOCKOUT || errMsgId == FP_LOCKOUT_PERMANENT;
                        report(callback, lockedOut ? ERR_LOCKED_OUT : errMsgId, msg);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        if (state != null) {
                            state.onAuthenticationHelp(helpMsgId, helpString);
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        if (done) {
                            return;
                        }
                        done = true;
                        if (state != null) {
                            state.onAuthenticationSucceed();
                        }
                        // The result carries no signature, and the scene and challenge of param
                        // are never read in this stub, while the SOTER wrapper signs with the
                        // authentication key and returns that signature.
                        report(callback, ERR_OK, message(ERR_OK));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (state != null) {
                            state.onAuthenticationFailed();
                        }
                    }
                }, null);
    }

    private static void report(SoterProcessCallback<SoterProcessAuthenticationResult> callback, int code, String msg) {
        if (callback != null) {
            callback.onResult(new SoterProcessAuthenticationResult(code, msg));
        }
    }

    private static int supportError(Context context) {
        if (context == null) {
            return ERR_NO_HARDWARE;
        }
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            return ERR_NO_HARDWARE;
        }
        return manager.hasEnrolledFingerprints() ? ERR_OK : ERR_NO_FINGERPRINT;
    }

    private static String message(int code) {
        switch (code) {
            case ERR_OK:
                return "OK";
            case ERR_NO_FINGERPRINT:
                return "no fingerprint enrolled";
            case ERR_NO_HARDWARE:
                return "no fingerprint hardware";
            default:
                return "fingerprint error " + code;
        }
    }
}
