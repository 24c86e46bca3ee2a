/*
 * Covers the personal information screens: the phone mask toggle and nickname editing, nickname
 * validation, avatar upload from the camera and from the album, and the personal QR card. Each
 * test signs in through setUp, opens a screen through Host and answers the system screens by hand.
 * For the camera it writes a JPEG to the file the capture intent names. For the album it registers
 * the nested Gallery provider, which resolves a picked content URI to a file path. Assertions read
 * the UI, the backend user record and the preferences, and the QR card's bitmap is decoded with
 * ZXing.
 */
package com.zendeto.app.oil.personal.info

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
    }

    /**
     * Reads a TextView on the current activity; if the id is not on that screen, findViewById
     * returns null and reading its text throws a NullPointerException.
     */
    private fun text(id: Int) = Host.current.findViewById<TextView>(id).text.toString()

    /** A photo as a camera or the gallery keeps it. */
    private fun photo(): Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 120, 200)) }

    @Test
    fun phoneShowsMaskedOrInFullAndTheNicknameIsEdited() {
        Host.launch(PersonalInfoActivity::class.java)
        // The masked form keeps three leading and four trailing digits; "未设置" is shown while no
        // nickname is set.
        assertEquals("138****8000", text(R.id.userPhoneTv))
        assertEquals("未设置", text(R.id.nickNameTv))
        My.tap(Host.current.findViewById(R.id.ivSwitch))
        assertEquals(My.PHONE, text(R.id.userPhoneTv))
        // ivSwitch flips between the full and masked phone, so a second tap restores the mask.
        My.tap(Host.current.findViewById(R.id.ivSwitch))
        assertEquals("138****8000", text(R.id.userPhoneTv))

        My.tap("昵称")
        assertTrue(Host.runUntil(EditPersonalInfoActivity::class.java, 1_000))
        // The name mixes Chinese, Latin letters, digits and an underscore, all of which the rule
        // allows.
        Host.type(R.id.nickNameEt, "小明_01")
        My.tap("保存")
        assertTrue(Host.run { Host.toast() == "修改成功" })
        assertEquals("小明_01", user.nickName)
        // After saving, the edit screen returns to PersonalInfoActivity, which shows the name now
        // stored on the backend user.
        assertTrue(Host.runUntil(PersonalInfoActivity::class.java, 3_000))
        assertEquals("小明_01", text(R.id.nickNameTv))
    }

    @Test
    fun nicknameMustBeChineseLettersDigitsOrUnderscore() {
        // A stored name is set first so that refusals can be checked by the name staying "老王".
        user.nickName = "老王"
        Host.launch(EditPersonalInfoActivity::class.java)
        Host.type(R.id.nickNameEt, "   ")
        My.tap("保存")
        assertEquals("昵称不能为空", Host.toast())
        // Each name carries one character outside the rule: "!", a space or "-".
        for (name in listOf("小明!", "a b", "小明-01")) {
            // Every refusal shows the same message, so the toast is reset to make each assertion
            // see the toast from this tap and not the previous one.
            ShadowToast.reset()
            Host.type(R.id.nickNameEt, name)
            My.tap("保存")
            assertEquals("昵称必须是中文、数字、英文字母、_组成", Host.toast())
        }
        Host.run(500)
        assertEquals("老王", user.nickName)
        assertTrue(Host.current is EditPersonalInfoActivity)
    }

    @Test
    fun avatarFromTheCameraIsCompressedAndUploaded() {
        Host.launch(PersonalInfoActivity::class.java)
        My.tap("头像")
        My.tap("拍照上传")
        // Robolectric records the capture intent instead of opening a camera.
        val capture = shadowOf(Host.app).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)

        // The camera writes its picture where it was asked to and reports success.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // (Through its file: closing a content stream needs java.io opened to Robolectric on this JVM.)
        val root = mapOf("files" to Host.app.filesDir, "external" to Environment.getExternalStorageDirectory())
        // The first path segment of the output URI picks the root directory and the rest is the
        // relative path, so a path of /files/a/b.jpg becomes filesDir/a/b.jpg. For an unmapped
        // segment the root is null, and File then uses the rest as a path on its own.
        File(root[output.pathSegments[0]], output.pathSegments.drop(1).joinToString("/")).outputStream().use {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result carries no data because the picture is in the EXTRA_OUTPUT file, where the
        // app reads it from.
        shadowOf(Host.current).receiveResult(capture, Activity.RESULT_OK, null)

        assertTrue(Host.run { Host.toast() == "上传成功" })
        assertTrue(user.headImg.isNotEmpty())
        // The uploaded image reference is stored both on the backend user and in the user
        // preferences, and the two must match.
        assertEquals(user.headImg, SpManager.getInstance().userPreferences.userHeaderImg)
        assertTrue(Host.current.findViewById<ImageView>(R.id.userImgIv).drawable is BitmapDrawable)
    }

    @Test
    fun albumChosenBeforeThePermissionIsGrantedOpensTheAlbum() {
        // With the camera permission denied, choosing the album has to go through a permission
        // request first.
        shadowOf(Host.app).denyPermissions(Manifest.permission.CAMERA)
        Host.launch(PersonalInfoActivity::class.java)
        My.tap("头像")
        My.tap("相册上传")

        // The user allows the permission the app asked for.
        val request = shadowOf(Host.current).lastRequestedPermission
        // Both steps are needed: Robolectric does not answer the request itself, so the test
        // grants the permissions and then delivers the result to the activity.
        shadowOf(Host.app).grantPermissions(*request.requestedPermissions)
        Host.current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Once permission is granted, the album choice made before the request continues with an
        // ACTION_PICK intent.
        val pick = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The system's permission screen, answered above, does not come up here.
        shadowOf(Host.app).clearNextStartedActivities()

        // The gallery hands back one of its pictures.
        val file = File(Host.app.cacheDir, "IMG_0001.jpg")
        file.outputStream().use { photo().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // path is read by the Gallery provider's query, so it is set before the provider is
        // registered and before the app resolves the picked URI.
        Gallery.path = file.path
        Robolectric.buildContentProvider(Gallery::class.java).create("media")
        shadowOf(Host.current).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))

        assertTrue(Host.run { Host.toast() == "上传成功" })
        assertTrue(user.headImg.isNotEmpty())
    }

    @Test
    fun personalCardShowsTheNameMaskedPhoneAndItsQrCode() {
        // The card reads the nickname from the preferences and not from the backend, so it is set
        // there.
        SpManager.getInstance().userPreferences.nickName = "小明"
        Host.launch(PersonalCodeActivity::class.java)
        assertEquals("小明", text(R.id.userNameTv))
        assertEquals("138****8000", text(R.id.userRealStatusTv))

        // The cast fails if the code image was not set as a BitmapDrawable.
        val qr = (Host.current.findViewById<ImageView>(R.id.ivCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height)
        qr.getPixels(pixels, 0, qr.width, 0, 0, qr.width, qr.height)
        // The pixels are packed ARGB values row by row; ZXing binarizes them and decode throws if
        // it finds no QR code.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        // The code holds the full phone number even though the card shows the masked one.
        assertEquals(My.PHONE, read.text)
        assertFalse(Host.current.isFinishing)
    }

    /** The device's media store: resolves a picked picture to its file. */
    class Gallery : ContentProvider() {
        companion object {
            /**
             * Kept in the companion object because Robolectric creates the provider instance, and
             * the test needs to set the path ahead of the query.
             */
            var path = ""
        }

        override fun onCreate() = true

        /**
         * Ignores the URI and every filter and always returns one row whose DATA column is path,
         * which is where the app reads the picked picture's file from.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }

        /**
         * Only query is used; the remaining overrides return fixed answers.
         */
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
