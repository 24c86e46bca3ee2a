/*
 * Shows the signed-in user's phone number, nickname and avatar from SpManager preferences, and
 * lets the user replace the avatar with a camera shot or an album picture. The flow runs editInfo,
 * then showPop, then a permission check with request code 1 (camera) or 2 (album). Either
 * PhotoUtil launches directly or onRequestPermissionsResult launches it after the grant.
 * onActivityResult turns the result into a file path, and setImage compresses it, Base64-encodes
 * it into preferences and hands it to uploadHeaderImg. The avatar is kept in preferences as a
 * Base64 string, which setHeaderImg decodes back into a bitmap.
 */
package com.zendeto.app.oil.personal.info

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespHeaderImg
import com.zendeto.app.oil.data.req.ReqHeaderImg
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
import com.zendeto.framework.sharedpreferences.SpManager
import com.github.siyamed.shapeimageview.RoundedImageView

import java.io.File

class PersonalInfoActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        setCommTitle("")
    }

    /**
     * Everything is re-read from preferences on each resume, so a nickname changed in
     * EditPersonalInfoActivity or a newly stored avatar string shows up on returning here.
     */
    override fun onResume() {
        super.onResume()
        //手机号码
        findViewById<TextView>(R.id.userPhoneTv).text = Util.hintPhone(SpManager.getInstance().userPreferences.phoneNum)
        // Each tap flips isShow and swaps both the eye icon and the text: true shows the raw
        // stored number, false shows the Util.hintPhone form.
        findViewById<ImageView>(R.id.ivSwitch).setOnClickListener {
            if (isShow == false){
                findViewById<ImageView>(R.id.ivSwitch).setImageResource(R.mipmap.members_personal_show)
                findViewById<TextView>(R.id.userPhoneTv).text = SpManager.getInstance().userPreferences.phoneNum
                isShow = true
            }else{
                findViewById<ImageView>(R.id.ivSwitch).setImageResource(R.mipmap.members_personal_hidden)
                findViewById<TextView>(R.id.userPhoneTv).text = Util.hintPhone(SpManager.getInstance().userPreferences.phoneNum)
                isShow = false
            }
        }

        //昵称
        if (!TextUtils.isEmpty(SpManager.getInstance().userPreferences.nickName)) {
            findViewById<TextView>(R.id.nickNameTv).text = SpManager.getInstance().userPreferences.nickName
        }else{
            findViewById<TextView>(R.id.nickNameTv).text = "未设置"
        }
        //头像
        setHeaderImg(findViewById<RoundedImageView>(R.id.userImgIv))

    }
    /**
     * Base64 decoding and bitmap decoding run on a new thread so large strings don't block the UI.
     * The resulting bitmap is posted to the main looper because views may only be touched on the
     * UI thread. Any exception, such as malformed Base64, is swallowed and leaves the current
     * image in place.
     */
    private fun setHeaderImg(img :ImageView){
        val url = SpManager.getInstance().userPreferences.userHeaderImg

        val thread = Thread(Runnable{
            if (!TextUtils.isEmpty(url)) {
                try {
                    val imgBytesDe = Base64.decode(url, Base64.DEFAULT)
                    val imgBtm = BitmapFactory.decodeByteArray(imgBytesDe, 0, imgBytesDe.size)
                    Handler(Looper.getMainLooper()).post(Runnable {img.setImageBitmap(imgBtm) })
                }catch (e : Exception){
                }
            }
        })
        thread.start()
    }

    fun editInfo(view: View) {
            //拍照或者相册上传
            showPop()
    }

    /**
     * The sheet can't be dismissed by cancelling. Each item passes its own request code (1 for
     * camera, 2 for album) to isCameraPermission. A true result launches PhotoUtil at once, and
     * the same code is what onRequestPermissionsResult matches on.
     */
    private fun showPop() {
        val dialog = ActionSheetDialog(this).builder()
        dialog.setTitle("选择")
        dialog.setCancelable(false)
        dialog.addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener {
                            if (PermissionUtils.isCameraPermission(this@PersonalInfoActivity, 1)) {
                                PhotoUtil.photograph(this@PersonalInfoActivity)
                            }
                        })
                .addSheetItem("相册上传", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener {
                            if (PermissionUtils.isCameraPermission(this@PersonalInfoActivity, 2)) {
                                PhotoUtil.selectPictureFromAlbum(this@PersonalInfoActivity)
                            }
                        }).show()
    }

    /**
     * Request code 1 (camera) or 2 (album) matches the one passed to isCameraPermission. Only the
     * first grant result is checked, and a grant opens the camera or the album.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 || requestCode == 2) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 2) {
                    PhotoUtil.selectPictureFromAlbum(this@PersonalInfoActivity)
                    return
                }
                PhotoUtil.photograph(this@PersonalInfoActivity)
            } else {
                // The same denial message, naming the camera, is shown for both request codes.
                toastShort("请在应用管理中打开“相机”访问权限！")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //用户点击了取消
        if (resultCode == 0) {
            return
        }
        // The camera result is read from the file named by PhotoUtil.imageName, not from the
        // intent. It is under external storage when that is mounted, otherwise under the app's
        // filesDir. For that reason this branch runs before the null-data check.
        if (requestCode == 1) {
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val tempFile = File(Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName)
                if (!tempFile.exists()) {
                    File(Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName)
                }
                var bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName)
                var s = Environment.getExternalStorageDirectory().toString() + PhotoUtil.imageName
                setImage(s, bitmap)

            } else {
                val tempFile = File(this@PersonalInfoActivity.filesDir.toString() + PhotoUtil.imageName)
                if (!tempFile.exists()) {
                    File(this@PersonalInfoActivity.filesDir.toString() + PhotoUtil.imageName)
                }
                var bitmap = BitmapFactory.decodeFile(this@PersonalInfoActivity.filesDir.toString() + PhotoUtil.imageName)
                var s = this@PersonalInfoActivity.filesDir.toString() + PhotoUtil.imageName
                setImage(s, bitmap)
            }
        }
        // Only the album branch below needs the returned intent.
        if (data == null) {
            return
        }
        if (requestCode == 2) {
            val selectedImage = data.data
            // The MediaStore DATA column resolves the picked content URI to a file path. A null
            // cursor ends the handling silently.
            val cursorAttr = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = this@PersonalInfoActivity.contentResolver.query(selectedImage, cursorAttr, null, null, null) ?: return
            val columnIndex = cursor.getColumnIndex(cursorAttr[0])
            // The path stays null when the query returns no row or lacks the column, and then
            // nothing is uploaded.
            val picturePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            cursor.close()
            if (picturePath == null) {
                return
            }
            var bitmap = BitmapFactory.decodeFile(picturePath)
            Log.i("picturePath = ", picturePath)
            // A path that BitmapFactory can't decode is ignored, so only readable images reach
            // compression.
            if (bitmap != null) {
                setImage(picturePath, bitmap)
            }
        }

    }


    /**
     * The progress dialog is shown before compression with the default CompressConfig. On success
     * the compressed file, not the original, is decoded and turned into the upload string.
     */
    private fun setImage(picturePath: String, bitmap: Bitmap) {
        showNetworkDialog()
        CompressImageUtil(this, CompressConfig.ofDefaultConfig())
                .compress(picturePath, object : CompressImageUtil.CompressListener {
                    override fun onCompressSuccess(imgPath: String?) {
                        dismissNetworkDialog()
                        var bitmap = BitmapFactory.decodeFile(imgPath)
                        val s = Util.bitmaptoString(bitmap)
                        // The new string is written to preferences before the upload result is
                        // known. A later onResume therefore shows it even if the server call
                        // fails.
                        SpManager.getInstance().userPreferences.userHeaderImg = s
                        // The request pairs the stored customerId with the same encoded string
                        // that was just cached.
                        val img = ReqHeaderImg(SpManager.getInstance().userPreferences.customerId, s)
                        uploadHeaderImg(img, bitmap)
                    }

                    override fun onCompressFailed(imgPath: String?, msg: String?) {
                        dismissNetworkDialog()
                        Log.i("onCompressFailed---", "-----")
                    }
                })
    }

    /**
     * Tracks whether the full phone number is on screen. It starts false, matching the masked text
     * set in onResume.
     */
    private var isShow = false;



    /**
     * The on-screen avatar changes only on success, using the compressed bitmap from setImage. On
     * error the server's message is toasted, and it may be null.
     */
    private fun uploadHeaderImg(reqHeaderImg: ReqHeaderImg,bitmap: Bitmap) {
        RetrofitClientProxy.getInstance()
                .reqUploadHeaderImg(reqHeaderImg, object : WebDataSubscriber<RespHeaderImg>() {
                    override fun onSuccess(codeEnum: ResponseBean?, w: RespHeaderImg?) {
                        dismissNetworkDialog()
                        toastShort("上传成功")
                        findViewById<RoundedImageView>(R.id.userImgIv).setImageBitmap(bitmap)
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }

                })
    }

    /**
     * Returning from the edit screen runs onResume, which reloads the nickname from preferences.
     */
    fun nickName(view: View) {
        startActivity(EditPersonalInfoActivity::class.java)
    }

    fun phoneNumClick(view: View) {
    }

}
