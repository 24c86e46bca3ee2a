/*
 * Builds a square QR code, sized to the smaller side of its image view, and a barcode for the
 * activity's payNum, then posts both bitmaps to the main looper for display.
 */
package com.zendeto.app.oil.pay

import android.os.Handler
import android.os.Looper

internal class ChangeBarcodeTask(internal val activity: QrCodePayActivity) : Runnable {
    override fun run() {
        val qrCode = activity.createQRCode(activity.payNum, Math.min(activity.qrCodeIvH, activity.qrCodeIvW))
        val barCode = activity.createBarcode(activity.payNum, activity.barCodeIvW, activity.barCodeIvH)
        val mHandler = Handler(Looper.getMainLooper())
        mHandler.post(ChangeBarcodeUpdate(this, barCode, qrCode))
    }

}
