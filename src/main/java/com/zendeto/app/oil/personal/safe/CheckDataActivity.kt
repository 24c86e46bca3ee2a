/*
 * Collects three ID photos (front, back and hand-held) and stores them Base64-encoded in user
 * preferences before moving on. Tapping an image calls showPop with a slot index, which raises one
 * slot flag and offers the camera or the album. The picture then returns through onActivityResult,
 * or first through onRequestPermissionsResult. setImage compresses the picture file, and the
 * decoded result fills the matching bitmap field and ImageView. The flags are the only link
 * between the tap and the later result. commit requires all three bitmaps and then forwards by the
 * intent's "type" extra.
 */
package com.zendeto.app.oil.personal.safe

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqOpenAccount
import com.zendeto.app.oil.view.ActionSheetDialog
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.CompressConfig
import com.zendeto.framework.app.util.CompressImageUtil
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.PhotoUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import java.io.File

/**
 * @Function: 审核资料
 *
 */
class CheckDataActivity : BaseActivity() {
    lateinit var openAccount: ReqOpenAccount
    /**
     * Photo bitmaps checked by commit. The front one is filled as soon as a picture arrives, while
     * back and hand are filled only after compression succeeds.
     */
    private var idFrontBt: Bitmap? = null
    private var idBackBt: Bitmap? = null
    private var idHandBt: Bitmap? = null
    /**
     * Only 1 routes commit to ReplacePhone2Activity; every other value, including the default 0,
     * goes to ResetPwdActivity.
     */
    private var type: Int = 0
    /**
     * Slot flags: showPop raises at most one, and setImage clears all three once it picks a slot.
     * For example, showPop(1) sets isBack, so the next picture lands in the back image.
     */
    private var isFronts: Boolean = false
    private var isBack: Boolean = false
    private var isHand: Boolean = false
    private var path: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_data)
        setCommTitle("审核资料")
        type = intent.getIntExtra("type", 0)

        findViewById<ImageView>(R.id.idFrontIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPop(0)
            }

        })
        findViewById<ImageView>(R.id.idBackIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPop(1)

            }
        })
        findViewById<ImageView>(R.id.idHandIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPop(2)
            }
        })
    }

    /**
     * The parameter shadows the field type and only picks a flag. A value outside 0..2 leaves all
     * flags false, so setImage would ignore the picture.
     */
    private fun showPop(type: Int) {
        isFronts = false
        isBack = false
        isHand = false
        if (type == 0) {
            isFronts = true
        } else if (type == 1) {
            isBack = true
        } else if (type == 2) {
            isHand = true
        }
        val dialog = ActionSheetDialog(this).builder()
        dialog.setTitle("选择")
        dialog.setCancelable(false)
        dialog.addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        // The camera item checks with request code 1 and the album item with 2,
                        // the codes answered in onRequestPermissionsResult.
                        if (PermissionUtils.isCameraPermission(this@CheckDataActivity, 1)) {
                            PhotoUtil.photograph(this@CheckDataActivity)
                        }
                    }
                }).addSheetItem("相册上传", ActionSheetDialog.SheetItemColor.Blue,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        if (PermissionUtils.isCameraPermission(this@CheckDataActivity, 2)) {
                            PhotoUtil.selectPictureFromAlbum(this@CheckDataActivity)
                        }
                    }
                }).show()
    }


    /**
     * This answers the code 1 and 2 requests. A grant opens the camera (1) or the album (2).
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are left to the superclass call above.
        if (requestCode == 1 || requestCode == 2) {
            // An empty result array, as from an interrupted request, is treated like a denial and
            // shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The return keeps an album grant from falling through to the camera.
                if (requestCode == 2) {
                    PhotoUtil.selectPictureFromAlbum(this)
                    return
                }
                PhotoUtil.photograph(this)
            } else {
                toastShort("请在应用管理中打开“相机”访问权限！")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a cancel stops here; any other result code goes on to the branches below.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // 1: photo taken with the camera
        if (requestCode == 1) {
            // The picture path is the external storage directory when media is mounted, else
            // filesDir, joined to PhotoUtil.imageName with no separator added. The path is right
            // only if the name supplies its own separator.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                if (File(Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName).exists()) {
                } else {
                    File(Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName)
                }
                val bitmap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName)
                val picturePath = Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName
                setImage(picturePath, bitmap2)
            } else {
                if (File(filesDir.toString() + PhotoUtil.imageName).exists()) {
                } else {
                    File(filesDir.toString() + PhotoUtil.imageName)
                }
                val bitmap2 = BitmapFactory.decodeFile(filesDir.toString() + PhotoUtil.imageName)
                val picturePath = filesDir.toString() + PhotoUtil.imageName
                setImage(picturePath, bitmap2)
            }
        }
        // The camera branch does not read data, so a null intent stops only the album branch.
        if (data == null) return
        // 2: picture picked from the album
        if (requestCode == 2) {
            val uri = data.data
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            // The content URI is resolved to a file path through the MediaStore DATA column; a
            // null cursor ends handling.
            val cursor = contentResolver.query(uri, filePathColumn, null, null, null) ?: return
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            // An empty cursor or a missing column gives a null path, and handling ends.
            val picturePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            cursor.close()
            if (picturePath == null) return
            val bitmap = BitmapFactory.decodeFile(picturePath)
            Log.i("picturePath = ", picturePath)
            // An undecodable file returns before setImage, so the slot flag stays raised and the
            // next picture still goes to the same slot.
            if (bitmap == null) return
            Log.i("isFronts", isFronts.toString())
            Log.i("isBack", isBack.toString())
            Log.i("isHand", isHand.toString())

            setImage(picturePath, bitmap)
        }
    }


    /**
     * At most one block runs: the first matching block clears all three flags, so the later checks
     * fail. The network dialog is shown before each compression and dismissed in both callbacks.
     */
    private fun setImage(picturePath: String, it: Bitmap) {
        if (isFronts) {
            Log.i("1-----------------", "")

            // Stored before compression, so the front field is non-null even if compression fails.
            // Back and hand keep their earlier value on failure.
            idFrontBt = it
            isFronts = false
            isBack = false
            isHand = false
            showNetworkDialog()
            CompressImageUtil(this, CompressConfig.ofDefaultConfig())
                    .compress(picturePath, object : CompressImageUtil.CompressListener {
                        override fun onCompressSuccess(imgPath: String?) {
                            dismissNetworkDialog()
                            // If the compressed file cannot be decoded, the field becomes null
                            // again and commit reports the photo as missing.
                            val bitmap = BitmapFactory.decodeFile(imgPath)
                            idFrontBt = bitmap
                            findViewById<ImageView>(R.id.idFrontIv).setImageBitmap(bitmap)
                        }

                        override fun onCompressFailed(imgPath: String?, msg: String?) {
                            dismissNetworkDialog()
                            Log.i("onCompressFailed---", "-----")
                        }
                    })
        }
        if (isBack) {
            Log.i("2-------------------", "")
            isFronts = false
            isBack = false
            isHand = false
            showNetworkDialog()
            CompressImageUtil(this, CompressConfig.ofDefaultConfig())
                    .compress(picturePath, object : CompressImageUtil.CompressListener {
                        override fun onCompressSuccess(imgPath: String?) {
                            dismissNetworkDialog()
                            Log.i("imgPath = ", imgPath)
                            val bitmap = BitmapFactory.decodeFile(imgPath)
                            idBackBt = bitmap
                            findViewById<ImageView>(R.id.idBackIv).setImageBitmap(bitmap)
                        }

                        override fun onCompressFailed(imgPath: String?, msg: String?) {
                            dismissNetworkDialog()
                            Log.i("onCompressFailed---", "-----")
                        }
                    })

        }
        if (isHand) {
            Log.i("3-------------------", "")
            isFronts = false
            isBack = false
            isHand = false
            showNetworkDialog()
            CompressImageUtil(this, CompressConfig.ofDefaultConfig())
                    .compress(picturePath, object : CompressImageUtil.CompressListener {
                        override fun onCompressSuccess(imgPath: String?) {
                            dismissNetworkDialog()
                            Log.i("imgPath = ", imgPath)
                            val bitmap = BitmapFactory.decodeFile(imgPath)
                            idHandBt = bitmap
                            findViewById<ImageView>(R.id.idHandIv).setImageBitmap(bitmap)
                        }

                        override fun onCompressFailed(imgPath: String?, msg: String?) {
                            dismissNetworkDialog()
                            Log.i("onCompressFailed---", "-----")
                        }
                    })

        }
    }


    /**
     * Checks run back, then front, then hand, and only the first missing photo is reported.
     */
    fun commit(view: View) {
        if (idBackBt == null) {
            toastShort("缺少身份证背面照")
            return
        }
        if (idFrontBt == null) {
            toastShort("缺少身份证正面照")
            return
        }
        if (idHandBt == null) {
            toastShort("缺少手持身份证照")
            return
        }
        var frontBytes: ByteArray? = null
        var backBytes: ByteArray? = null
        var holdBytes: ByteArray? = null
        // a failed conversion leaves it and the following arrays null
        try {
            frontBytes = Util.bmpToByteArray(idFrontBt, false)
            backBytes = Util.bmpToByteArray(idBackBt, false)
            holdBytes = Util.bmpToByteArray(idHandBt, false)
        } catch (e: Error) {
            dismissNetworkDialog()
            return
        }
        // NO_WRAP writes each image as one Base64 line with no line breaks before it is saved in
        // preferences.
        SpManager.getInstance().userPreferences.photoFront =
                Base64.encodeToString(frontBytes, Base64.NO_WRAP)
        SpManager.getInstance().userPreferences.photoBack =
                Base64.encodeToString(backBytes, Base64.NO_WRAP)
        SpManager.getInstance().userPreferences.photoHold =
                Base64.encodeToString(holdBytes, Base64.NO_WRAP)
        Log.i("type = ", type.toString())
        // Both routes call finish, so this screen leaves the back stack after a successful commit.
        if (type == 1) {

            startActivity(Intent(this, ReplacePhone2Activity::class.java))
            finish()
        } else {


            startActivity(Intent(this, ResetPwdActivity::class.java))
            finish()
        }

    }
}
