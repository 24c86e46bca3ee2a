/*
 * Lets the user scan a bank card with an OCR screen, keeps the card number and a cropped card
 * image, and uploads both before moving to the ID card step. onCreate reads the account request
 * and starts the engine. A tap on the card image checks camera permission, either at once or
 * through onRequestPermissionsResult, and then startBankScan launches ZOcrActivity with the shared
 * engine. onActivityResult stores the scan result, and commit sends it. The engine object is
 * reused for every scan and released in onDestroy.
 */
package com.zendeto.app.oil.pay

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.zendeto.app.oil.R
import com.zendeto.app.oil.ZOcrActivity
import com.zendeto.app.oil.data.rec.RespBankCardImg
import com.zendeto.app.oil.data.req.ReqBankCardImg
import com.zendeto.app.oil.data.req.ReqOpenAccount
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.idcard.TFieldID
import com.idcard.TParam
import com.idcard.TRECAPI
import com.idcard.TRECAPIImpl
import com.idcard.TStatus
import com.idcard.TengineID
import com.evrozo.ocr.scanner.CaptureActivity
import com.evrozo.ocr.scanner.engine.InfoCollection

/**
 * 上传银行卡照片
 */
class BankCardUploadActivity : BaseActivity() {

    /**
     * Request code for the scan screen; onActivityResult branches on resultCode only.
     */
    private val REQUEST_BANK_SCAN = 12
    lateinit var  openAccount : ReqOpenAccount
    /**
     * One engine instance: started in initEngine, configured and passed in each scan intent,
     * cleared in onDestroy.
     */
    private val engineDemo: TRECAPIImpl = TRECAPIImpl()
    private val TimeKey = ""

    /**
     * Both hold their defaults until a successful scan result overwrites them; uploadBankCardImg
     * reads whatever is held.
     */
    private var bankCardNum: String = ""
    private var bankCardBt: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card_upload)
        setCommTitle("上传银行卡")

        // The cast throws if the "data" extra is absent or of another type.
        openAccount = intent.getSerializableExtra("data") as ReqOpenAccount
        findViewById<ImageView>(R.id.bankCardIv).setOnClickListener {
            // 1211 must match the code checked in onRequestPermissionsResult; if permission is
            // already granted, the scan starts at once.
            if (PermissionUtils.isCameraPermission(this, 1211)){
                startBankScan()
            }
        }

        initEngine()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1211){
            // Each result is 0 (granted) or -1 (denied), so the sum is 0 only when all are
            // granted; e.g. [0, -1] sums to -1.
            var flag = 0
            grantResults.forEach {
                flag += it
            }

            // An empty array also sums to 0, so it needs its own check.
            if (flag == 0 && grantResults.isNotEmpty()){
                startBankScan()
            }else{
                toastShort("相机权限被拒绝")
            }
        }
    }

    /**
     * 开始银行卡识别
     */
    private fun startBankScan(){
        // Engine type and recognition mode are set on the shared engine that ZOcrActivity receives
        // under the class simple-name key.
        engineDemo.TR_SetSupportEngine(TengineID.TIDBANK)
        val intent = Intent(this, ZOcrActivity::class.java)
        intent.putExtra(TRECAPI::class.java.simpleName, engineDemo)
        intent.putExtra(TengineID::class.java.simpleName, TengineID.TIDBANK)
        intent.putExtra("MODE", 1)
        engineDemo.TR_SetParam(TParam.T_SET_RECMODE, 0)
        startActivityForResult(intent, REQUEST_BANK_SCAN)
    }

    override fun onDestroy() {
        // Engine cleanup runs before the base class teardown.
        engineDemo.TR_ClearUP()
        super.onDestroy()
    }


    /**
     * 初始化扫描引擎
     */
    private fun initEngine() {
        engineDemo.TR_GetEngineTimeKey()
        // Only timeout and failure are reported; any other status passes silently.
        val tStatus = engineDemo.TR_StartUP(this@BankCardUploadActivity, TimeKey)
        if (tStatus === TStatus.TR_TIME_OUT) {
            Toast.makeText(baseContext, "引擎过期", Toast.LENGTH_SHORT).show()
        } else if (tStatus === TStatus.TR_FAIL) {
            Toast.makeText(baseContext, "引擎初始化失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // With no data intent nothing is shown, not even the cancel toast.
        if (data == null) {
            return
        }

        // 0 is Activity.RESULT_CANCELED.
        if (resultCode == 0) {                    // 用户取消操作
            Toast.makeText(this@BankCardUploadActivity, "取消操作", Toast.LENGTH_SHORT).show()
        } else if (resultCode == ZOcrActivity.RESULT_SCAN_BANK_OK) {
            val bundle = data.extras ?: return

            val infoCollection = bundle.getSerializable("info") as InfoCollection
            bankCardNum = infoCollection.getFieldString(TFieldID.TBANK_NUM)
            val singlePhoto = CaptureActivity.takeBitmap
            bankCardBt = getCropBitmap(infoCollection)

        }
    }


    /**
     * 截图
     */
    private fun getCropBitmap(infoCollection: InfoCollection): Bitmap? {
        val bitmap: Bitmap? = null
        // Array order is left, top, right, bottom; e.g. [40, 100, 640, 480] gives a 600x380 crop.
        val region = infoCollection.framingRectIntArr
        val rect = Rect()
        rect.left = region[0]
        rect.top = region[1]
        rect.right = region[2]
        rect.bottom = region[3]

        // No captured frame gives null; createBitmap throws if the rect falls outside the frame.
        if (CaptureActivity.takeBitmap != null) {
            return Bitmap.createBitmap(CaptureActivity.takeBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top)
        }

        return bitmap
    }


    fun commit(view: View) {
        uploadBankCardImg()
    }

    /**
     * 上传银行卡图片
     */
    private fun uploadBankCardImg(){
        // Shadows the field with its Util.trimAll result.
        val bankCardNum = Util.trimAll(bankCardNum)
        val bankCardImg = Util.bmpToByteArray(bankCardBt, false)
        showNetworkDialog()
        // The image bytes are sent as Base64 without line breaks.
        RetrofitClientProxy.getInstance().reqUploadBankCard(ReqBankCardImg(bankCardNum, Base64.encodeToString(bankCardImg, Base64.NO_WRAP))
                , object : WebDataSubscriber<RespBankCardImg>(){
            override fun onSuccess(t: ResponseBean?, w: RespBankCardImg?) {
                dismissNetworkDialog()
                // Success is judged by a non-empty imgSeq; otherwise the response message is
                // toasted and the user stays here.
                if (!TextUtils.isEmpty(w?.imgSeq)){
                    startActivity(Intent(this@BankCardUploadActivity, UserIdCardActivity::class.java).putExtra("data", openAccount))
                    finish()
                }else{
                    toastShort(w?.message)
                }
            }

            // Errors only close the dialog, with no message shown.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
            }
        })
    }
}
