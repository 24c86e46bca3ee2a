/*
 * Shows a full-screen, bottom-anchored dialog that runs fingerprint authentication in one of two
 * ways: through the Soter wrapper's authorize-and-sign request, or directly through the platform
 * FingerprintManager with a caller-supplied Cipher. Both paths put status text into hintTv and
 * vibrate on a failed match, and both dismiss the dialog on success. dismiss() releases the Soter
 * canceller and the platform CancellationSignal, so the cancel button and the success callbacks
 * share one cleanup route. In the Cipher path, outcomes reach the stored processCallback as
 * SoterProcessAuthenticationResult codes.
 */
package com.zendeto.app.oil.randmonkeyboard

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.annotation.RequiresApi
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam

import javax.crypto.Cipher

class FingerprintLockDialog : AlertDialog {

    /**
     * Views stay null until onCreate runs. hintTv is public so callers can change the hint text.
     */
    private var rootView: View? = null
    private var cancelTv:View? = null
    var hintTv:TextView? = null
    private var changeModeTv:View? = null

    /**
     * Created fresh for each Cipher-based run and cleared by stopListening. Cancelling it ends the
     * FingerprintManager scan.
     */
    var mCancellationSignal: CancellationSignal? = null
    var isSelfCancelled = false
    /**
     * Only the Cipher-based path reads this. The Soter path hands its callback straight to
     * SoterWrapperApi.
     */
    var processCallback: SoterProcessCallback<SoterProcessAuthenticationResult>? = null

    /**
     * Non-null while a Soter authentication may still be running. The state callbacks null it on
     * success, cancel and error.
     */
    private var mCanceller: SoterFingerprintCanceller? = null


    /**
     * Each constructor casts context to Activity, so a non-Activity context throws
     * ClassCastException. ownerActivity is later used for inflation and the vibrator.
     */
    constructor(context: Context):super(context){
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, themeResId: Int):super(context, themeResId){
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?):super(context, cancelable, cancelListener){
        setOwnerActivity(context as Activity)
    }

    private fun setGravityBottom() {
        val mWindow = window
        mWindow?.setGravity(Gravity.BOTTOM or Gravity.CENTER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with ownerActivity and shown in a transparent MATCH_PARENT window, so the
        // layout draws its own panel.
        rootView = View.inflate(ownerActivity, R.layout.fingerprint_lock_dialog_layout,null)
        setContentView(rootView!!)
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        cancelTv = rootView?.findViewById(R.id.cancelTv)
        hintTv = rootView?.findViewById(R.id.hintTv)
        // Touches outside the panel do nothing, so only the cancel button or a success callback
        // closes the dialog.
        setCanceledOnTouchOutside(false)

        changeModeTv = rootView?.findViewById(R.id.changeModeTv)
        setGravityBottom()

        cancelTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }

        })
    }

    /**
     * Both cleanup steps do nothing when no authentication is running, so dismissing an idle
     * dialog just closes it.
     */
    override fun dismiss() {
        super.dismiss()
        cancelFingerprintAuthentication()
        stopListening()
    }

    /**
     * The cancel request is asynchronous. The reference is then dropped, so a second call returns
     * early.
     */
    private fun cancelFingerprintAuthentication() {
        if (null != mCanceller) {
            mCanceller?.asyncCancelFingerprintAuthentication()
        } else {
            return
        }
        mCanceller = null
    }

    /**
     * Any earlier Soter run is cancelled before a new canceller is created, so mCanceller refers
     * to at most one run. The parameter shadows the processCallback field and is not stored.
     */
    fun startFingerprintAuthentication(processCallback: SoterProcessCallback<SoterProcessAuthenticationResult>) {
        cancelFingerprintAuthentication()
        mCanceller = SoterFingerprintCanceller()

        // The canceller is wired into the request so that dismiss() can stop the scan. The request
        // uses scene 1 and a fixed prefilled challenge.
        SoterWrapperApi.requestAuthorizeAndSign(processCallback,
                AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(1)
                        .setContext(ownerActivity)
                        .setFingerprintCanceller(mCanceller)
                        .setPrefilledChallenge("prefilled challenge")
                        .setSoterFingerprintStateCallback(object : SoterFingerprintStateCallback {
                            override fun onStartAuthentication() {
                            }

                            override fun onAuthenticationCancelled() {
                                mCanceller = null
                            }

                            // The canceller is cleared before dismiss(), so dismiss's cancel step
                            // finds null and does not cancel a run that has already finished.
                            override fun onAuthenticationSucceed() {
                                mCanceller = null
                                hintTv?.text = "认证成功"
                                dismiss()
                            }

                            // A failed match changes the hint and vibrates for 300 ms. API 26+
                            // uses VibrationEffect and older versions use vibrate(long).
                            // ownerActivity!! throws if no owner is set.
                            override fun onAuthenticationFailed() {
                                hintTv?.text = "再试一次"
                                val mViberator:Vibrator  = ownerActivity!!.getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
                                if (Build.VERSION.SDK_INT >= 26) {
                                    mViberator.vibrate(VibrationEffect.createOneShot(300, -1))
                                } else {
                                    mViberator.vibrate(300)
                                }
                            }

                            // On error the canceller is dropped, so a later dismiss sends no
                            // cancel.
                            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                                mCanceller = null
                            }

                            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                            }
                        }).build())
    }

    /**
     * Needs API 23. Each call resets isSelfCancelled, stores the callback and creates a new
     * signal. The manager comes from the application instance. Flags are 0 and no handler is
     * given.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun startFingerprintAuthentication(
            cipher: Cipher,
            processCallback: SoterProcessCallback<SoterProcessAuthenticationResult>) {
        isSelfCancelled = false
        this.processCallback = processCallback
        mCancellationSignal = CancellationSignal()
        val mFingerprintManager  = OilApplication.getInstance()?.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        mFingerprintManager.authenticate(
                FingerprintManager.CryptoObject(cipher),
                mCancellationSignal,
                0,
                authenticationResult,
                null)
    }

    /**
     * One callback object serves every run. It reads the processCallback field when an event
     * arrives, not when the run starts.
     */
    val authenticationResult = object : FingerprintManager.AuthenticationCallback() {
        // dismiss() runs first and cancels and clears the signal. Only then does the caller
        // receive result 0.
        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
            hintTv?.text = "认证成功"
            dismiss()
            processCallback?.onResult(SoterProcessAuthenticationResult(0))
        }

        // The hint update is posted to the main looper. The vibration matches the Soter path.
        override fun onAuthenticationFailed() {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    hintTv?.text = "再试一次"
                }
            })
            val mViberator  = ownerActivity?.getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= 26) {
                mViberator.vibrate(VibrationEffect.createOneShot(300, -1))
            } else {
                mViberator.vibrate(300)
            }
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {}
        // When the cancel button dismisses the dialog, the signal is cancelled and the platform
        // reports FINGERPRINT_ERROR_CANCELED here, which becomes code 24. An error such as
        // FINGERPRINT_ERROR_TIMEOUT passes through as its own errMsgId.
        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
            // cancellations and lockouts are reported with fixed result codes, other errors pass through
            if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED || errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED){
                processCallback?.onResult(SoterProcessAuthenticationResult(24));
            }else if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT){
                processCallback?.onResult(SoterProcessAuthenticationResult(25));
            }else{
                processCallback?.onResult(SoterProcessAuthenticationResult(errMsgId));
            }
        }
    }

    /**
     * The signal is cancelled and then nulled, so repeated calls are no-ops. isSelfCancelled marks
     * that the stop came from this dialog.
     */
    fun stopListening() {
        mCancellationSignal?.cancel()
        mCancellationSignal = null
        isSelfCancelled = true
    }
}
