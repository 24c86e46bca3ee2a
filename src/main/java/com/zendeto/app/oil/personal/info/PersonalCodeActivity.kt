/*
 * Shows the user's profile card from values stored in user preferences: avatar, nickname, masked
 * phone number, and a QR code of the phone number. Only the avatar is loaded off the main thread.
 * Its Base64 string is decoded in a worker thread and the bitmap is posted back to the main
 * looper.
 */
package com.zendeto.app.oil.personal.info

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView
import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_personal_code.*

class PersonalCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_code)
        setCommTitle("个人信息")
        initView()
    }

    // Runs once from onCreate, so later changes to preferences are not reflected until the
    // activity is recreated.
    private fun initView() {
        //设置头像
        setHeaderImg(userImgIv)
        //设置昵称
        userNameTv.text = SpManager.getInstance().userPreferences.nickName
        //手机号 脱敏
        userRealStatusTv.text = Util.hintPhone(SpManager.getInstance().userPreferences.phoneNum)
        //二维码
        val qrBitmap = Util.createQRImage(SpManager.getInstance().userPreferences.phoneNum, 300, 300)
        // The QR code encodes the full phone number at 300×300 pixels, while the text above shows
        // only the masked form.
        ivCode.setImageBitmap(qrBitmap)
    }

    /**
     * 设置头像
     */
    private fun setHeaderImg(iv: ImageView) {
        // Decoding runs on a plain thread, and the view is only touched inside the main-looper
        // post.
        Thread {
            val headerImgStr = SpManager.getInstance().userPreferences.userHeaderImg
            // With no stored avatar nothing is decoded, and the ImageView keeps whatever the
            // layout gives it.
            if (!TextUtils.isEmpty(headerImgStr)) {
                try {
                    val decode = Base64.decode(headerImgStr, Base64.DEFAULT)
                    // decodeByteArray returns null for bytes that are not an image, which would
                    // clear the view.
                    val headerBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                    Handler(Looper.getMainLooper()).post {
                        iv.setImageBitmap(headerBitmap)
                    }
                } catch (e: Exception) {
                }
            }
        }.start()
    }
}
