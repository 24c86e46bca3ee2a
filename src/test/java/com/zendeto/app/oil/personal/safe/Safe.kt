package com.zendeto.app.oil.personal.safe

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.account.DealPwdActivity
import com.zendeto.app.oil.personal.My
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.Host
import stubs.backend.Backend
import stubs.backend.Bank
import stubs.backend.Users
import java.io.File
import java.io.FileOutputStream

/** The e-account of the trade-password tests, and what the user does on its screens. */
object Safe {

    const val BANK_PHONE = "13912345678"
    const val NEW_BANK_PHONE = "13787654321"
    const val CARD = "6222021234567890128"
    const val TRADE_PWD = "135790"

    /** The user's e-account, opened as through the opening screens. */
    fun openAccount(backend: Backend, user: Users.User): Bank.Account =
        backend.bank.open(user, "张三", "11010519491231002X", BANK_PHONE, CARD, TRADE_PWD)

    /** The e-account's "更多" screen, as IIAccountActivity starts it. */
    fun dealPwd() {
        Host.launch(DealPwdActivity::class.java, Intent().putExtra("totalAmount", "0").putExtra("EAcNo", "6236000000000000001"))
        Host.run(300)
    }

    /**
     * Taps the first "获取验证码" shown and returns the code the bank texts to [phone] with [template], once the app
     * has the answer ("发送成功", with the task id the screen keeps).
     */
    fun bankCode(backend: Backend, phone: String, template: String): String {
        ShadowToast.reset()
        My.tap("获取验证码")
        toast("发送成功")
        return backend.bank.lastBankCode(phone, template)!!
    }

    /** Waits for the toast [text]; fails with the last toast shown. */
    fun toast(text: String) = assertEquals(text, Host.run { Host.toast() == text }.let { Host.toast() })

    /** The random of the secure keyboard has come: the field [id] is set up for it (digits) and shows. */
    fun keyboardReady(id: Int) = Host.run {
        val field = Host.current.findViewById<TextView>(id)
        field.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_NUMBER && field.visibility == View.VISIBLE
    }

    /** On CheckDataActivity: the front, the back and the hand-held ID photo from the album, then "下一步". */
    fun idPhotos() {
        Robolectric.buildContentProvider(Album::class.java).create("test.safe.album")
        for (slot in listOf(R.id.idFrontIv, R.id.idBackIv, R.id.idHandIv)) {
            Host.current.findViewById<View>(slot).performClick()
            My.tap("相册上传")
            val activity = Host.current
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(Host.app).nextStartedActivity
            val file = File(Host.app.cacheDir, "id$slot.jpg")
            val bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(200, 180, 150))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.safe.album" + file.absolutePath)))
            Host.run(300)
        }
        My.tap("下一步")
    }

    /** The album: a picture's content URI gives its file. */
    class Album : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.path)) }
        override fun getType(uri: Uri): String = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
