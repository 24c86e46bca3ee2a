/*
 * Shows a bottom-anchored, full-width payment dialog with an optional amount and buttons for
 * switching to payment-password mode, switching to fingerprint mode, or cancelling. The shown
 * click handlers do not authenticate: they forward each choice to a ChangeModeListener that the
 * caller supplies. setPayAmt can run before or after creation, because it stores the amount and
 * onCreate applies it again once the views exist.
 */
package com.zendeto.app.oil.randmonkeyboard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v4.os.CancellationSignal
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.zendeto.app.oil.R

import javax.crypto.Cipher

class FingerprintPayDialog : AlertDialog{
    private var fingerprint_lock_layout: View? = null
    private var rootView: View? = null
    private var changeModeListener: ChangeModeListener? = null
    private var fingerprintManagerCompat: FingerprintManagerCompat? = null
    /**
     * Time of the last accepted tap on the fingerprint area, used to debounce repeat taps.
     */
    private var lastTime: Long = 0
    private var mCancellationSignal: CancellationSignal? = null
    private var payAmtLayout: View? = null
    private var payAmtTv: TextView? = null
    /**
     * The default empty value keeps the amount row hidden until setPayAmt receives text.
     */
    private var payAmt:String = ""

    /**
     * Each constructor casts context to Activity, so a non-Activity context throws
     * ClassCastException.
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

        rootView = View.inflate(ownerActivity, R.layout.fingerprint_pay_dialog_layout,null)
        setContentView(rootView!!)
        window?.setBackgroundDrawableResource(R.color.transparent)
        // The window is full width and wraps its height, and together with the bottom gravity it
        // sits at the screen's bottom edge.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        setGravityBottom()
        setCanceledOnTouchOutside(false)

        fingerprint_lock_layout = rootView?.findViewById(R.id.fingerprint_lock_layout)

        // The listener is told before the dialog closes.
        rootView?.findViewById<View>(R.id.changeModeTv)?.setOnClickListener{
            changeModeListener?.startPayPwdMode()
            dismiss()
        }

        fingerprint_lock_layout?.setOnClickListener{
            // Debounce example: taps at t=1000 and t=1400 mean the second is ignored (400 ≤ 600),
            // while a tap at t=1700 is accepted (700 > 600). The first tap always passes because
            // lastTime starts at 0. The dialog stays open.
            if((System.currentTimeMillis() - lastTime) > 600){
                lastTime = System.currentTimeMillis()
                changeModeListener?.startFingerprintLockMode()
            }
        }

        // The listener gets onCancel before dismissal.
        rootView?.findViewById<View>(R.id.random_key_board_cancel)?.setOnClickListener {
            changeModeListener?.onCancel()
            dismiss()
        }

        payAmtLayout = rootView?.findViewById(R.id.payAmtLayout)
        payAmtTv = rootView?.findViewById(com.cyvebex.app.oil.R.id.payAmtTv)
        // Applies any amount stored before the dialog was created.
        setPayAmt(payAmt)
    }

    /**
     * Before onCreate, payAmtTv is null, so the amount is only stored. Afterwards, empty text
     * hides the row and any other text fills and shows it.
     */
    fun setPayAmt(payAmt: String){
        this.payAmt = payAmt
        if(payAmtTv != null){
            if(TextUtils.isEmpty(payAmt)){
                payAmtLayout?.visibility = View.GONE
            }else{
                payAmtTv?.text = payAmt
                payAmtLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Authenticates with the given Cipher through the compat manager, with a new signal on each
     * call. Nothing happens while fingerprintManagerCompat is null.
     */
    private fun startListening(mCipher: Cipher) {
        mCancellationSignal = CancellationSignal()
        fingerprintManagerCompat
                ?.authenticate(
                        FingerprintManagerCompat.CryptoObject(
                                mCipher),
                        0,
                        mCancellationSignal,
                        object : FingerprintManagerCompat.AuthenticationCallback() {
                            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {

                            }

                            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {

                            }

                            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                            }

                            override fun onAuthenticationFailed() {

                            }
                        }, null)
    }

    /**
     * After this, the buttons only dismiss the dialog or, for the fingerprint area, do nothing.
     */
    fun removeChangeModeListener(){
        changeModeListener = null
    }

    fun setChangeModeListener(listener: ChangeModeListener?){
        changeModeListener = listener
    }

    fun getChangeModeListener(): ChangeModeListener? {
        return changeModeListener
    }

    /**
     * startPayPwdMode and onCancel each fire just before the dialog closes.
     * startFingerprintLockMode can fire many times, at least 600 ms apart, while the dialog stays
     * open.
     */
    interface ChangeModeListener{
        fun startPayPwdMode()
        fun startFingerprintLockMode()
        fun onCancel()
    }
}
