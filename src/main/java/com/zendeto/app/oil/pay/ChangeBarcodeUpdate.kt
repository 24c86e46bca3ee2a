/*
 * Runs on the main looper and puts the barcode and QR bitmaps built by ChangeBarcodeTask into the
 * two image views of the task's activity.
 */
package com.zendeto.app.oil.pay

import android.graphics.Bitmap
import android.widget.ImageView

import com.zendeto.app.oil.R

internal class ChangeBarcodeUpdate(private val task: ChangeBarcodeTask, private val barCode: Bitmap, private val qrCode: Bitmap) : Runnable {
    override fun run() {
        task.activity.findViewById<ImageView>(R.id.barCodeIv).setImageBitmap(barCode)
        task.activity.findViewById<ImageView>(R.id.qrCodeIv).setImageBitmap(qrCode)
    }

}
