/*
 * Manages one fingerprint payment dialog and one fingerprint lock dialog for a host Activity. Each
 * show method cancels any dialog of the same kind before building a new one, so at most one of
 * each is on screen. Every method returns the helper, so calls can be chained. The lock dialog
 * authenticates through SoterWrapperApi when the device supports it, or otherwise through a cipher
 * from FingerprintsUtil on API 23 and later. Call release last: both show methods dereference the
 * activity with !! and throw once it has been cleared.
 */
package com.zendeto.app.oil.randmonkeyboard

import android.app.Activity
import android.os.Build
import com.zendeto.framework.app.util.FingerprintsUtil
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback

class PayDialogHelper(ownerActivity: Activity) {

    /**
     * Cleared by release; both show methods need it to be non-null.
     */
    private var ownerActivity: Activity? = ownerActivity

    private var fingerprintLockDialog: FingerprintLockDialog? = null
    private var fingerprintPayDialog: FingerprintPayDialog? = null


    fun release() {
        ownerActivity = null
    }

    fun closeFingerprintPayDialog(): PayDialogHelper {
        // Cancel failures are swallowed, so this can be called at any time, even if the dialog was
        // never shown.
        try {
            fingerprintPayDialog?.cancel()
        } catch (e: Exception) {
        }
        return this
    }

    fun showFingerprintPayDialog(changeModeListener: FingerprintPayDialog.ChangeModeListener, payAmt: String): PayDialogHelper {
        // Unlike the close methods, this cancel is not guarded, so an exception here stops the new
        // dialog from being built.
        fingerprintPayDialog?.cancel()
        fingerprintPayDialog = FingerprintPayDialog(ownerActivity!!)
        fingerprintPayDialog?.setChangeModeListener(changeModeListener)
        fingerprintPayDialog?.setPayAmt(payAmt)
        fingerprintPayDialog?.show()
        return this
    }

    fun closeFingerprintLockDialog(): PayDialogHelper {
        try {
            fingerprintLockDialog?.cancel()
        } catch (e: Exception) {
        }
        return this
    }


    fun showFingerprintLockDialog(processCallback: SoterProcessCallback<SoterProcessAuthenticationResult>): PayDialogHelper {
        fingerprintLockDialog?.cancel()
        fingerprintLockDialog = FingerprintLockDialog(ownerActivity!!)
        fingerprintLockDialog?.show()

        if (SoterWrapperApi.isSupportSoter()) {
            fingerprintLockDialog?.startFingerprintAuthentication(processCallback)
        } else {
            // With no Soter support, below API 23 or with a null cipher, the dialog is shown but
            // no authentication starts, so this method never hands processCallback to the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                val cipher = FingerprintsUtil.initKey()
                if (cipher != null) {
                    fingerprintLockDialog?.startFingerprintAuthentication(cipher, processCallback)
                }
            }
        }

        return this
    }

}
