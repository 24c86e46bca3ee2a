/*
 * Collects the front and back photos of an ID card and uploads them as part of an account-opening
 * request. Tapping either image view opens an action sheet. Its camera item runs the recognition
 * engine, started in onCreate, through ZOcrActivity. Its album item opens the gallery, and
 * pickAlbum carries that choice through the camera permission request. onActivityResult stores the
 * image in idFrontBt or idBackBt: for scans the side depends on whether a name was recognized, and
 * for album picks on the isFronts and isBack flags set in showPop. commit needs both bitmaps,
 * sends them Base64-encoded with the ReqOpenAccount passed in as "data", and moves on according to
 * the server reply.
 */
package com.zendeto.app.oil.pay

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.zendeto.app.oil.R
import com.zendeto.app.oil.ZOcrActivity
import com.zendeto.app.oil.data.rec.RespIdCardImg
import com.zendeto.app.oil.data.req.ReqIdCardImg
import com.zendeto.app.oil.data.req.ReqOpenAccount
import com.zendeto.app.oil.view.ActionSheetDialog
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.CompressConfig
import com.zendeto.framework.app.util.CompressImageUtil
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.PhotoUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.comm.ImageUtil
import com.idcard.TFieldID
import com.idcard.TParam
import com.idcard.TRECAPI
import com.idcard.TRECAPIImpl
import com.idcard.TStatus
import com.idcard.TengineID
import com.evrozo.ocr.scanner.CaptureActivity
import com.evrozo.ocr.scanner.engine.InfoCollection
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class IdCardUploadActivity : BaseActivity() {

    /**
     * Set by showPop for the side that was tapped and read only by the album branch of
     * onActivityResult; the camera path clears both before scanning.
     */
    private var isFronts = false
    private var isBack = false
    /**
     * Images sent by commit; each stays null until its side is filled, and commit refuses to
     * upload until both are set.
     */
    private var idFrontBt: Bitmap? = null
    private var idBackBt: Bitmap? = null
    private var path: String? = null
    /**
     * True after the album item and false after the camera item; read when the permission grant
     * comes back.
     */
    private var pickAlbum = false

    /**
     * Account-opening data cast from the "data" extra without a null check; commit reads idNo and
     * cifName from it and writes idPNo back before forwarding it.
     */
    lateinit var openAccount: ReqOpenAccount
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_card_upload)
        setCommTitle("上传身份证")
        openAccount = intent.getSerializableExtra("data") as ReqOpenAccount
        findViewById<ImageView>(R.id.idFrontIv).setOnClickListener {
            showPop(0)
        }
        findViewById<ImageView>(R.id.idBackIv).setOnClickListener {
            showPop(1)
        }
        // The engine is started once here; startIDScan reconfigures this same instance for every
        // scan.
        initEngine()
    }


    /**
     * Type 0 marks the front side and 1 the back; any other value leaves both flags as they were.
     * If the permission is already held the chosen action starts at once, otherwise the permission
     * callback starts it.
     */
    private fun showPop(type: Int) {
        if (type == 0) {
            isFronts = true
            isBack = false
        } else if (type == 1) {
            isBack = true
            isFronts = false
        }
        ActionSheetDialog(this).builder().setTitle("选择").setCancelable(false).addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue,
                ActionSheetDialog.OnSheetItemClickListener { which ->
                    pickAlbum = false
                    if (PermissionUtils.isCameraPermission(this,1211)) {
                        // Flags are cleared because a scan decides the side from the recognized
                        // name, not from which image was tapped.
                        isFronts = false
                        isBack = false
                        startIDScan()
                    }
                }).addSheetItem("相册上传", ActionSheetDialog.SheetItemColor.Blue,
                ActionSheetDialog.OnSheetItemClickListener { which ->
                    pickAlbum = true
                    if (PermissionUtils.isCameraPermission(this,1211)) {
                        // isFronts and isBack stay set here so the album result knows which side
                        // to fill.
                        PhotoUtil.selectPictureFromAlbum(this)
                    }
                }).show()
    }

    override fun onDestroy() {
        // Pairs with TR_StartUP in initEngine.
        engineDemo.TR_ClearUP()
        super.onDestroy()
    }

    /**
     * Created when the activity object is constructed, so it already exists when onCreate calls
     * initEngine; the same instance is put into the scan intent.
     */
    private var engineDemo = TRECAPIImpl()
    private val TimeKey = ""

    /**
     * Only a timeout or failure status is reported, as a short toast, and any other status passes
     * silently; the value returned by TR_GetEngineTimeKey is not used.
     */
    private fun initEngine() {
        engineDemo.TR_GetEngineTimeKey()
        val status = engineDemo.TR_StartUP(this, TimeKey)

        if (status == TStatus.TR_TIME_OUT) {
            Toast.makeText(baseContext, "引擎过期", Toast.LENGTH_SHORT).show()
        } else if (status == TStatus.TR_FAIL) {
            Toast.makeText(baseContext, "引擎初始化失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both sheet items ask with code 1211, so the picked item is kept in pickAlbum and a
        // grant here opens the album or the ID scanner accordingly.
        if (requestCode == 1211) {
            var total = 0
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
            // permission was granted. An empty result array, from a cancelled request, starts nothing.
            total = grantResults.fold(total, { total, next -> total + next })
            if (total == 0 && grantResults.isNotEmpty()) {
                if (pickAlbum) {
                    PhotoUtil.selectPictureFromAlbum(this)
                } else {
                    startIDScan()
                }
            } else {
                toastShort("相机权限被拒绝")
            }
        }
    }

    /**
     * 身份证扫描请求码
     */
    private val REQUEST_ID_SCAN = 11

    /**
     * 扫描识别出的姓名和身份证号
     */
    private var name = ""
    private var number = ""
    /**
     * Limits the engine to TIDCARD2, puts the engine and the engine ID into the intent under their
     * class simple names, and sets MODE and the recognition mode to 1 before launching; the result
     * returns to onActivityResult with REQUEST_ID_SCAN.
     */
    private fun startIDScan() {
        engineDemo.TR_SetSupportEngine(TengineID.TIDCARD2)
        val intent = Intent(this, ZOcrActivity::class.java)
        intent.putExtra(TRECAPI::class.java.simpleName, engineDemo)
        intent.putExtra(TengineID::class.java.simpleName, TengineID.TIDCARD2)
        intent.putExtra("MODE", 1)
        engineDemo.TR_SetParam(TParam.T_SET_RECMODE, 1)
        startActivityForResult(intent, REQUEST_ID_SCAN)
    }

    /**
     * Handles both the scan and the album result. A null intent returns first, so a cancel without
     * data shows no toast. resultCode 0 is RESULT_CANCELED: it shows the toast and then returns at
     * the second check, so neither branch runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (resultCode == 0) {
            Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show()
        } else if (resultCode == ZOcrActivity.RESULT_SCAN_IDCAD_OK) {
            // A scan result carries the recognized fields and the crop frame in an InfoCollection
            // under "info".
            val extras = data.extras ?: return
            val info = extras.getSerializable("info") as InfoCollection
            var bt = getCropBitmap(info)
            bt = ImageUtil.compressImage(bt, 500)
            val bitmap = bt
            // If cropping or compression gives no bitmap, the stored name and number are also left
            // unchanged.
            if (bitmap == null) return
            val value = info.getFieldString(TFieldID.NAME)
            name = value
            val cardNo = info.getFieldString(TFieldID.NUM)
            number = cardNo
            // 没有识别出姓名的视为身份证背面
            if (TextUtils.isEmpty(name)) {
                idBackBt = bitmap
                findViewById<ImageView>(R.id.idBackIv).setImageBitmap(bitmap)
            } else {
                idFrontBt = bitmap
                findViewById<ImageView>(R.id.idFrontIv).setImageBitmap(bitmap)
            }
        }
        if (resultCode == 0) {
            return
        }
        // Request code 2 is handled as the album pick; the scan's request code 11 matches no
        // branch here.
        when (requestCode) {
            2 -> {
                val uri = data.data
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                // The file path comes from the MediaStore DATA column; a null or empty cursor, a
                // missing column or a null path each end the handling quietly, and the cursor is
                // closed on every path.
                val cursor = this.contentResolver.query(uri, proj, null, null, null) ?: return
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    return
                }
                val columnIndex = cursor.getColumnIndex(proj[0])
                val picturePath = if (columnIndex >= 0) cursor.getString(columnIndex) else null
                cursor.close()
                if (picturePath == null) return
                val file = File(picturePath)
                // Decoded at full size first; if decoding returns null nothing changes.
                val bitmap = BitmapFactory.decodeFile(picturePath)
                if (bitmap != null) {
                    if (isFronts) {
                        // The full-size decode is stored before compression, so if compression
                        // fails this bitmap is still there for commit.
                        idFrontBt = bitmap
                        // Both flags are cleared before the back check below, so one pick fills
                        // only one side.
                        isFronts = false
                        isBack = false
                        showNetworkDialog()
                       // A progress dialog covers the compression and each callback dismisses it;
                       // on success the compressed file replaces the stored bitmap and the
                       // preview.
                       val compressImageUtil = CompressImageUtil(this, CompressConfig.ofDefaultConfig())
                        compressImageUtil.compress(picturePath, object : CompressImageUtil.CompressListener {
                            override fun onCompressSuccess(imgPath: String?) {
                                dismissNetworkDialog()
                                val bitmap = BitmapFactory.decodeFile(imgPath)
                                idFrontBt = bitmap
                                findViewById<ImageView>(R.id.idFrontIv).setImageBitmap(bitmap)
                            }

                            override fun onCompressFailed(imgPath: String?, msg: String?) {
                                dismissNetworkDialog()

                            }
                        })
                    }
                    if (isBack) {
                        isFronts = false
                        isBack = false
                        showNetworkDialog()
                        val compressImageUtil = CompressImageUtil(this, CompressConfig.ofDefaultConfig())
                        compressImageUtil.compress(picturePath, object : CompressImageUtil.CompressListener {
                            override fun onCompressSuccess(imgPath: String?) {
                                dismissNetworkDialog()
                                val bitmap = BitmapFactory.decodeFile(imgPath)
                                idBackBt = bitmap
                                findViewById<ImageView>(R.id.idBackIv).setImageBitmap(bitmap)
                            }

                            override fun onCompressFailed(imgPath: String?, msg: String?) {
                                dismissNetworkDialog()
                                // On failure the back side falls back to the uncompressed decode
                                // and shows it.
                                idBackBt = bitmap
                                findViewById<ImageView>(R.id.idBackIv).setImageBitmap(bitmap)

                            }
                        })
                    }
                }

            }
        }
    }

    /**
     * The frame array is read as left, top, right, bottom, so [100, 200, 740, 600] crops a 640 by
     * 400 region at (100, 200) from CaptureActivity.takeBitmap. Returns null when there is no
     * captured bitmap, or when createBitmap throws (for example for a frame outside the bitmap),
     * in which case the exception text is shown.
     */
    private fun getCropBitmap(info: InfoCollection): Bitmap? {
        val framingRectIntArr = info.framingRectIntArr
        val frame = Rect(framingRectIntArr[0], framingRectIntArr[1], framingRectIntArr[2], framingRectIntArr[3])

        var bitmap: Bitmap? = null
        try {
            if (CaptureActivity.takeBitmap != null) {
                bitmap = Bitmap.createBitmap(CaptureActivity.takeBitmap, frame.left, frame.top, frame.right - frame.left, frame.bottom - frame.top)
            }
        } catch (e: Exception) {
            toastShort(e.toString())
        }

        return bitmap
    }


    /**
     * Writes the bitmap as OCR_img.jpg in the external storage root, deleting any older file
     * first; compress is the JPEG quality from 0 to 100, and write errors are only printed.
     */
    fun saveBitmap(bitmap: Bitmap, compress: Int) {
        val sdCardDir = Environment.getExternalStorageDirectory()
        val path = sdCardDir.path

        val f = File(path, "OCR_img.jpg")
        if (f.exists()) {
            f.delete()
        }
        try {
            val out = FileOutputStream(f)
            bitmap.compress(Bitmap.CompressFormat.JPEG, compress, out)
            out.flush()
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * The back side is checked before the front, so when both are missing the back message shows.
     */
    fun commit(view: View) {
        if (idBackBt == null) {
            toastShort("缺少身份证背面照")
            return
        }
        if (idFrontBt==null){
            toastShort("缺少身份证正面照")
            return
        }
        showNetworkDialog()
        var bt1: ByteArray? = null
        var bt2: ByteArray? = null
        // Catching Error also covers OutOfMemoryError during conversion; the dialog is then
        // dismissed and the user is asked to pick again.
        try {
            bt1 = Util.bmpToByteArray(idFrontBt, false)
            bt2 = Util.bmpToByteArray(idBackBt, false)
        } catch (e: Error) {
            dismissNetworkDialog()
            toastShort("图片处理失败，请重新选择")
            return
        }
        // NO_WRAP keeps each encoded image free of line breaks.
        val img1 = Base64.encodeToString(bt1, Base64.NO_WRAP)
        val img2 = Base64.encodeToString(bt2, Base64.NO_WRAP)
        // idPASide carries the front image and idPBSide the back image.
        val reqIdCardImg = ReqIdCardImg(idPASide = img1, idPBSide = img2, idNo = openAccount.idNo, cifName = openAccount.cifName)
        RetrofitClientProxy.getInstance().reqUploadIdCard(reqIdCardImg, object : WebDataSubscriber<RespIdCardImg>() {
            override fun onSuccess(t: ResponseBean?, w: RespIdCardImg?) {
                dismissNetworkDialog()
                // A non-empty idPNo means the upload was accepted: it is stored in openAccount,
                // which goes on to AccountPwdActivity, and this screen closes.
                if (!TextUtils.isEmpty(w?.idPNo)) {
                    openAccount.idPNo = w?.idPNo!!
                    val intent = Intent(this@IdCardUploadActivity, AccountPwdActivity::class.java)
                    intent.putExtra("data", openAccount)
                    startActivity(intent)
                    finish()
                }else{
                    // Without idPNo, status 01 opens OpenAccountingActivity, status 02 shows a
                    // message for the reason code, and any other status only dismisses the dialog.
                    if ("01" == w?.status) {
                        startActivity(OpenAccountingActivity::class.java)
                        finish()
                        return
                    }
                    if ("02" == (w?.status ?: "")) {
                        val reason = w?.reason!!
                        // Codes not listed, such as 08, get the generic message.
                        val msg = when (reason) {
                            "01" -> "身份证正面照片无法解析，未能得出有效信息，请重新拍照"
                            "02" -> "身份证正面照片中的身份证号、姓名和上送客户信息不一致"
                            "03" -> "身份证反面照片无法解析，无法得出有效信息，请重新拍照"
                            "04" -> "身份证已过期，需更换后再上传"
                            "05" -> "联网核查失败"
                            "06" -> "身份证证明照片与联网核查照片做人脸识别分数未达到要求"
                            "07" -> "身份证验证通过但照片存储失败,请稍后重新尝试上传"
                            "09" -> "上传的照片格式不支持，请上传jpg或png格式照片"
                            "10" -> "身份证有效期开始日不能大于当前日期"
                            "11" -> "身份证生效起止期限不能小于5年"
                            "12" -> "身份证有效期缺失或过期"
                            "21" -> "照片审核拒绝"
                            "97" -> "有待审核中照片，暂不能上传"
                            "98" -> "已成功上传，请不要重复上传"
                            else -> "其它错误"
                        }
                        toastShort(msg)
                    }
                }
            }

            // Network or server failures dismiss the dialog and show the handler's message.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }
}
