package com.zendeto.app.oil

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.evrozo.ocr.scanner.CaptureActivity
import com.evrozo.ocr.scanner.engine.DecodeFactory
import com.evrozo.ocr.scanner.engine.InfoCollection
import com.idcard.TRECAPI
import com.idcard.TengineID

/**
 * OCR scan screen. Extras: the started engine under TRECAPI's simple name, the card type under
 * TengineID's simple name, and "MODE" (1 reads the live camera preview). Returns
 * RESULT_SCAN_BANK_OK or RESULT_SCAN_IDCAD_OK with the InfoCollection under "info"; the card
 * image is in CaptureActivity.takeBitmap.
 */
class ZOcrActivity : CaptureActivity() {

    private var engineId: TengineID? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        engine = intent.getSerializableExtra(TRECAPI::class.java.simpleName) as? TRECAPI
        engineId = intent.getSerializableExtra(TengineID::class.java.simpleName) as? TengineID
        decodeFrames = intent.getIntExtra("MODE", 1) == 1
        decodeType = engineId?.let { DecodeFactory.create(it) }
        if (engine == null || decodeType == null) {
            Toast.makeText(this, "不支持的识别类型", Toast.LENGTH_SHORT).show()
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
    }

    override fun onScanResult(info: InfoCollection) {
        val code = when (engineId) {
            TengineID.TIDBANK -> RESULT_SCAN_BANK_OK
            TengineID.TIDCARD2 -> RESULT_SCAN_IDCAD_OK
            else -> RESULT_OK
        }
        val bundle = Bundle()
        bundle.putSerializable("info", info)
        setResult(code, Intent().putExtras(bundle))
        finish()
    }

    companion object {
        const val RESULT_SCAN_BANK_OK = Activity.RESULT_FIRST_USER + 1
        const val RESULT_SCAN_IDCAD_OK = Activity.RESULT_FIRST_USER + 2
    }
}
