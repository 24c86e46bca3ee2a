/*
 * Walks the bank account opening flow: the card check, the identity form with its job and address
 * pickers, the ID photo upload from the album, then phone, SMS code and trade password, ending on
 * the result page. Picker dialogs and photo choosers are driven by walking dialog view trees and
 * by answering the started pick request through Robolectric's activity shadow. Album is a content
 * provider for the test.album authority that maps a photo name to a JPEG written into the cache
 * directory, so the screen can turn a picked URI into a file path through the media DATA column.
 * The other tests cover refused cards, accounts already opened or pending, the supported bank
 * list, the OCR engine failing to start and SMS code refusals.
 */
package com.zendeto.app.oil.pay

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.ZOcrActivity
import com.zendeto.app.oil.data.req.ReqOpenAccount
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.safe.Safe
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class OpenAccountTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private val icbcCard = "6222021234567890128"
    private val idNo = "11010519491231002X"

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend, payPwd = false)
    }

    private fun cardScreen() {
        Host.launch(BankCardActivity::class.java)
        // Gives the screen a second to load, which the pending-account test relies on before it
        // looks for the dialog.
        Host.run(1_000)
    }

    private fun checkCard(number: String) {
        Host.type(R.id.bankCardNumEt, number)
        Host.click("下一步")
    }

    /** Taps the view showing [text] in [dialog]. */
    private fun clickIn(dialog: Dialog, text: String) {
        fun find(view: View): View? {
            if (view is TextView && view.text.toString() == text) return view
            // Returns the first match found depth-first.
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        find(dialog.window!!.decorView)!!.performClick()
        // Drains the main looper, so whatever the click posted has run by the time this returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** In the picker opened by tapping [view], turns wheel [wheel] to [value] and confirms. */
    private fun pick(view: Int, wheel: Int, value: Int) {
        Host.current.findViewById<View>(view).performClick()
        // Takes the newest dialog to be the picker that the click opened.
        val dialog = ShadowDialog.getLatestDialog()
        val wheels = ArrayList<NumberPicker>()
        fun collect(v: View) {
            // Wheels are gathered depth-first, and pick's wheel index counts in that order.
            if (v is NumberPicker) wheels.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        // pick(R.id.jobTv, 1, 1) sets the second wheel to 1, which the first test expects to show
        // 教学人员.
        wheels[wheel].value = value
        clickIn(dialog, "确定")
    }

    /** A photo in the album: the picker hands back its content URI, the media store gives its file. */
    private fun albumPhoto(name: String): Uri {
        val file = File(Host.app.cacheDir, "$name.jpg")
        // A small bitmap in one colour is enough to make a real JPEG file on disk.
        val bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(200, 180, 150))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Album.files[name] = file.absolutePath
        return Uri.parse("content://test.album/$name")
    }

    class Album : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(files[uri.lastPathSegment])) }
        override fun getType(uri: Uri): String = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Kept in the companion so albumPhoto can fill it without a reference to the provider
             * instance Robolectric builds.
             */
            val files = HashMap<String, String>()
        }
    }

    /** Answers the album the screen opened with the photo [uri]. */
    private fun chooseFromAlbum(uri: Uri) {
        val activity = Host.current
        // Takes the pick request that the screen started for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        // Also pops the same start from the application's record, so it is not left there for
        // later checks.
        shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        // Hands back RESULT_OK with the album URI as the data, as a gallery app would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        Host.run(500)
    }

    @Test
    fun openTheAccountWithATypedCardIdPhotosSmsCodeAndTradePassword() {
        // Registers the album provider under the test.album authority that albumPhoto's URIs use.
        Robolectric.buildContentProvider(Album::class.java).create("test.album")
        cardScreen()
        checkCard(icbcCard)
        assertTrue(Host.runUntil(UserIdCardActivity::class.java))
        Host.run(1_000)
        Host.type(R.id.nameEt, "张三")
        Host.type(R.id.idCardEt, idNo)
        pick(R.id.jobTv, 1, 1)
        pick(R.id.addressTv, 2, 1)
        assertEquals("教学人员", Host.current.findViewById<TextView>(R.id.jobTv).text.toString())
        // Value 1 on the third wheel of the address picker gives this three-level district string.
        assertEquals("北京市 市辖区 朝阳区", Host.current.findViewById<TextView>(R.id.addressTv).text.toString())
        Host.click("下一步")

        // The bank holds no photo of this ID card yet: both sides from the album.
        assertTrue(Host.runUntil(IdCardUploadActivity::class.java))
        // Each side opens a chooser dialog; 相册上传 takes the album branch, which starts the pick
        // request that chooseFromAlbum answers.
        for ((side, name) in listOf(R.id.idFrontIv to "front", R.id.idBackIv to "back")) {
            Host.current.findViewById<View>(side).performClick()
            clickIn(ShadowDialog.getLatestDialog(), "相册上传")
            chooseFromAlbum(albumPhoto(name))
        }
        Host.click("提交")

        assertTrue(Host.runUntil(AccountPwdActivity::class.java))
        Host.run(1_000)
        Host.type(R.id.phoneNumEt, "13912345678")
        // The SMS code comes from the stub backend through Safe.bankCode, not from a fixed value.
        Host.type(R.id.codeEt, Safe.bankCode(backend, "13912345678", "C01"))
        Host.type(R.id.accountPwdEt0, "135790")
        Host.type(R.id.accountPwdEt1, "135790")
        Host.click("确定")

        assertTrue(Host.runUntil(OpenAccountResultActivity::class.java))
        assertTrue(Host.texts().contains("电子账户开通成功"))
        val account = backend.bank.openAccount(user)
        // The opened account must hold every value entered along the way, including the card from
        // the first screen and the picked address.
        assertEquals(listOf("张三", idNo, "13912345678", icbcCard, "135790", "24", "北京市 市辖区 朝阳区"),
            listOf(account.cifName, account.idNo, account.mobilePhone, account.cardNo, account.tradePassword, account.occupation, account.districtStr))
        assertEquals("张三", user.userName)
        // Opening the account also changes the stored real-name status.
        assertEquals("2", SpManager.getInstance().userPreferences.realNameStatus)
    }

    @Test
    fun theCardCheckRefusesUnknownUnsupportedAndCreditCards() {
        cardScreen()
        // Three card numbers each draw a different refusal from the stub bank: an unknown card, an
        // unsupported one, and one that cannot open an account.
        checkCard("6222021234567890127")
        Host.run(1_000) { Host.toast() == "无此卡信息" }
        assertEquals("无此卡信息", Host.toast())
        checkCard("6234561234567890129")
        Host.run(1_000) { Host.toast() == "暂不支持您输入的银行卡卡号作为绑定卡" }
        assertEquals("暂不支持您输入的银行卡卡号作为绑定卡", Host.toast())
        checkCard("6253301234567890124")
        Host.run(1_000) { Host.toast() == "该卡不支持开户,请更换银行卡" }
        assertEquals("该卡不支持开户,请更换银行卡", Host.toast())
        assertTrue(Host.current is BankCardActivity)
    }

    /** The texts a dialog shows. */
    private fun texts(dialog: Dialog): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return out
    }

    @Test
    fun anOpenedAccountIsToldSoAndAPendingOneGoesToTheResultPage() {
        backend.bank.open(user, "张三", idNo, "13912345678", icbcCard, "135790")
        cardScreen()
        // For an account that is already open, the card screen shows a congratulation dialog
        // instead of waiting for input.
        Host.run(1_000) { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("恭喜您，完成银行卡添加，立即前往加油站！"))

        // With the status this test treats as pending, the card screen goes straight to the result
        // page with a waiting message.
        backend.bank.account(user).status = "02"
        cardScreen()
        assertTrue(Host.runUntil(OpenAccountResultActivity::class.java))
        Host.run(1_000)
        assertTrue(Host.texts().contains("您的账户正在添加银行卡处理中，请耐心等待"))
    }

    @Test
    fun supportedBanksAreListed() {
        cardScreen()
        Host.click("查看支持的银行")
        assertTrue(Host.runUntil(SupportBankListActivity::class.java))
        Host.run(1_000) { Host.texts().contains("招商银行") }
        assertTrue(Host.texts().containsAll(listOf("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "招商银行")))
    }

    @Test
    fun theOcrEngineRefusesItsLicenceKeySoScanningReadsNothingAndTheCardIsTyped() {
        cardScreen()
        // The OCR engine's start-up failure shows as a toast as soon as the card screen opens.
        assertEquals("引擎初始化失败", Host.toast())
        Host.current.findViewById<View>(R.id.ocrPhotoIv).performClick()
        assertTrue(Host.runUntil(ZOcrActivity::class.java))
        Host.click("相册")
        val request = shadowOf(Host.current).nextStartedActivityForResult
        shadowOf(Host.app).nextStartedActivity
        // Here the photo goes back as a file URI built from the path albumPhoto stored, not as a
        // content URI.
        val photo = Uri.fromFile(File(albumPhoto("card").let { Album.files["card"]!! }))
        shadowOf(Host.current).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(photo))
        Host.run(1_000) { Host.toast() == "未能识别图片中的卡片信息" }
        assertEquals("未能识别图片中的卡片信息", Host.toast())
        // Backing out of the scanner returns to card entry with a cancel toast, and typing the
        // card by hand still moves the flow on.
        Host.current.onBackPressed()
        assertTrue(Host.runUntil(BankCardActivity::class.java))
        assertEquals("取消操作", Host.toast())
        checkCard(icbcCard)
        assertTrue(Host.runUntil(UserIdCardActivity::class.java))
    }

    @Test
    fun aCardThatNeedsAPhotoIsRefusedWithoutTheScanTheLicenceRefuses() {
        cardScreen()
        // This card number sends the flow to the bank card photo step instead of the ID form.
        checkCard("6216611234567890126")
        assertTrue(Host.runUntil(BankCardUploadActivity::class.java))
        // Without a photo, the next button is refused and the page stays.
        Host.click("下一步")
        Host.run(1_000) { Host.toast() == "请拍摄清晰的银行卡照片" }
        assertEquals("请拍摄清晰的银行卡照片", Host.toast())
        assertTrue(Host.current is BankCardUploadActivity)
    }

    @Test
    fun theTradePasswordStepRefusesWithoutAnSmsCodeAndOnAWrongCode() {
        val request = ReqOpenAccount(tAcNo = icbcCard, cifName = "张三", idNo = idNo)
        Host.launch(AccountPwdActivity::class.java, Intent().putExtra("data", request))
        Host.run(1_000)
        Host.type(R.id.phoneNumEt, "13912345678")
        Host.type(R.id.codeEt, "123456")
        Host.type(R.id.accountPwdEt0, "135790")
        Host.type(R.id.accountPwdEt1, "135790")
        Host.click("确定")
        assertEquals("请先获取验证码", Host.toast())

        Host.click("获取验证码")
        Host.run(3_000) { Host.toast() == "发送成功" }
        // Chooses a wrong code that cannot match the one the stub sent.
        val wrong = if (backend.bank.lastBankCode("13912345678", "C01") == "000000") "111111" else "000000"
        Host.type(R.id.codeEt, wrong)
        Host.click("确定")
        Host.run(3_000) { Host.toast() == "短信验证码错误" }
        assertEquals("短信验证码错误", Host.toast())
        // A wrong code clears the code box, and no account is opened.
        assertEquals("", Host.current.findViewById<TextView>(R.id.codeEt).text.toString())
        assertEquals(null, backend.bank.account(user))
    }
}
