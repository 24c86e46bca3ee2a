/*
 * Declares what a camera barcode-scan screen must supply: its viewfinder and redraw, a handler,
 * and a callback for a decoded zxing Result with its bitmap.
 */
package com.zendeto.app.oil.pay

import android.graphics.Bitmap
import android.os.Handler
import android.view.SurfaceHolder
import com.zendeto.app.oil.zxing.view.ViewfinderView
import com.zendeto.framework.app.base.BaseActivity
import com.google.zxing.Result

abstract class BaseScanningActivity : BaseActivity(), SurfaceHolder.Callback {

    abstract fun getViewfinderView(): ViewfinderView

    abstract fun drawViewfinder()

    abstract fun handleDecode(result: Result, barcode: Bitmap)

    abstract fun getHandler(): Handler
}
