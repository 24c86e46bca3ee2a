/*
 * Collects the identity details needed to open the electronic account: a name and ID number, typed
 * in or filled by an ID-card scan, plus employer, street, and an occupation and a region chosen
 * from two pickers built from bank lists. onCreate takes the ReqOpenAccount passed in and starts
 * both list requests, the scan engine and location; each picker exists only after its list
 * arrives. Field values are written to OpenAccountLocalData on pause and read back on resume, so
 * edits survive leaving the screen. commit copies the fields into the request, asks the server
 * about the ID number and, from the answer, opens the password, pending-review or photo-upload
 * screen.
 */
package com.zendeto.app.oil.pay

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import android.content.Intent

import com.amap.api.location.AMapLocationListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.ZOcrActivity
import com.zendeto.app.oil.data.local.OpenAccountLocalData
import com.zendeto.app.oil.data.rec.BankAddress
import com.zendeto.app.oil.data.rec.Job
import com.zendeto.app.oil.data.rec.RespBankAddressList
import com.zendeto.app.oil.data.rec.RespBankJobList
import com.zendeto.app.oil.data.rec.RespIdCardInfo
import com.zendeto.app.oil.data.req.ReqIdCardInfo
import com.zendeto.app.oil.data.req.ReqOpenAccount
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.home.LocationHelper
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
import kotlinx.android.synthetic.main.activity_user_id_card.*

class UserIdCardActivity : BaseActivity() {

    // Parent occupations, the entries whose type is "0"; null until jobList succeeds.
    private var job1Items: List<Job>? = null
    // Holds one child list per entry of job1Items, in the same order, so the picker's first index
    // selects both the parent and its children.
    private val job2Items: ArrayList<ArrayList<Job>> = ArrayList()
    // Built only in initJobPicker, so it stays null until the job list arrives, and showJobPicker
    // does nothing before then.
    private var jobOptions: OptionsPickerView<Any>? = null
    // First picker column; cityItems[i] holds the children of provinceItems[i], and
    // areaItems[i][j] holds the children of the j-th entry in cityItems[i].
    internal var provinceItems: List<BankAddress>? = null
    internal val cityItems: ArrayList<List<BankAddress>> = ArrayList()
    internal val areaItems: ArrayList<List<List<BankAddress>>> = ArrayList()
    // Built by initAreaOptionsPicker once the address list has been processed; null until then.
    private var areaOptions: OptionsPickerView<Any>? = null

    // Assigned in onCreate from the launching intent; the location listener, both pickers and
    // commit all write into this same object.
    lateinit var reqOpenAccount: ReqOpenAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_id_card)
        setCommTitle("开通电子账户")
        // Progress header: the first step is shown as complete and the second step as the current
        // one.
        iv1.setImageResource(R.mipmap.open_process_complete)
        tv1.setTextColor(Color.parseColor("#1CC48F"))
        iv2.setImageResource(R.drawable.open_acc_progress_pass)
        tv2.setTextColor(Color.parseColor("#FE5535"))
        //姓名输入框
        nameEt.setOnEditorActionListener { textView, i, keyEvent ->
            keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
        }
        // The scan starts at once only if the camera permission is already held; otherwise it
        // starts from onRequestPermissionsResult under request code 1211.
        ocrPhotoIv.setOnClickListener {
            if (PermissionUtils.isCameraPermission(this@UserIdCardActivity, 1211)) {
                //身份证识别
                startIDScan()
            }
        }
        // Precondition: the launching intent must carry a ReqOpenAccount under "data"; a missing
        // extra makes this cast throw.
        reqOpenAccount = intent.getSerializableExtra("data") as ReqOpenAccount
        // Occupation and region pickers, filled from the bank's lists.
        jobTv.setOnClickListener { hideKeyboard(it); showJobPicker() }
        addressTv.setOnClickListener { hideKeyboard(it); showAreaPicker() }
        // Both requests run in parallel, and each builds its own picker when it finishes.
        jobList()
        addressList()
        // The engine must be started before startIDScan hands it to the scan screen.
        initEngine()
        // Registered only after reqOpenAccount is assigned, because the listener writes into it.
        LocationHelper.setAMapLocationListener(aMapListener)
        // Location starts here only if the permission is already granted; the 86 and 87 branches
        // of onRequestPermissionsResult start it after a grant.
        if (PermissionUtils.verifyWifiPermissions(this@UserIdCardActivity)) {
            LocationHelper.startLocation(applicationContext)
        }
    }

    // Refills the inputs from OpenAccountLocalData on every resume, so the values stored there win
    // over whatever the views showed before.
    private fun setOpenAccountUiData() {
        nameEt.setText(OpenAccountLocalData.cifName)
        idCardEt.setText(OpenAccountLocalData.idNo)
        jobTv.text = OpenAccountLocalData.occupation_name
        employerEt.setText(OpenAccountLocalData.company)
        addressTv.setText(OpenAccountLocalData.districtStr)
    }

    // The local variable names are crossed, but the stored values line up: idNo receives the ID
    // field's text and cifName the name field's text.
    private fun saveOpenAccountUiData() {
        val name = idCardEt.text.toString()
        val idNo = nameEt.text.toString()
        val company = employerEt.text.toString()
        val address = streetEt.text.toString()
        OpenAccountLocalData.company = (company)
        OpenAccountLocalData.street = (address)
        OpenAccountLocalData.idNo = (name)
        OpenAccountLocalData.cifName = (idNo)
    }

    override fun onResume() {
        super.onResume()
        // onActivityResult runs before onResume, so a scan result must already be saved to local
        // data, or this reload would overwrite it.
        setOpenAccountUiData()
    }

    override fun onPause() {
        super.onPause()
        // Saves on every pause, including when the scan, upload or password screen is opened.
        saveOpenAccountUiData()
    }

    // Uses the tapped view's window token, so the keyboard closes before a picker dialog appears
    // over it.
    private fun hideKeyboard(v: View) {
        val manager = v.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(v.windowToken, 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1211 -> {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only
                // when every permission was granted. An empty result array, from a cancelled
                // request, starts nothing. 1211 is the request code passed to isCameraPermission in
                // onCreate.
                var flag = 0
                //所有权限都同意
                for (result in grantResults.indices)
                    flag += grantResults[result]
                if (flag == 0 && grantResults.isNotEmpty()) startIDScan() else
                    toastShort("相机权限被拒绝")
            }
            // Both location codes start locating with the application context only when the first
            // result is granted, and toast otherwise.
            86 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.startLocation(OilApplication.getInstance())
            } else {
                toastShort("GPS定位权限关闭，无法定位")
            }
            87 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.startLocation(OilApplication.getInstance())
            } else {
                toastShort("定位权限关闭，无法定位")
            }
        }
    }

    // An errorCode of 0 means a successful fix; a failed or null location leaves the request's
    // province, city and county strings unchanged.
    private val aMapListener = AMapLocationListener { location ->
        if (null != location) {
            //解析定位结果
            if (location.errorCode == 0) {
                reqOpenAccount?.provinceStr = (location.province)
                reqOpenAccount?.cityStr = (location.city)
                reqOpenAccount?.countyStr = (location.district)
            }
        }
    }

    //初始化身份证视觉引擎
    private val engineDemo = TRECAPIImpl()
    private val TimeKey = ""

    // The engine is released and the listener removed before super.onDestroy, so later location
    // callbacks no longer reach this activity.
    override fun onDestroy() {
        //退出识别引擎
        engineDemo.TR_ClearUP()
        LocationHelper.reAMapLocationListener(aMapListener)
        super.onDestroy()
    }


    // Only TR_TIME_OUT and TR_FAIL are reported, by toast; other statuses pass silently, and the
    // scan button still launches the scan screen.
    private fun initEngine() {
        engineDemo.TR_GetEngineTimeKey()
        val it = engineDemo.TR_StartUP(this, TimeKey)
        if (it == TStatus.TR_TIME_OUT) {
            Toast.makeText(baseContext, "引擎过期", Toast.LENGTH_SHORT).show()
        } else if (it == TStatus.TR_FAIL) {
            Toast.makeText(baseContext, "引擎初始化失败", Toast.LENGTH_SHORT).show()
        }
    }

    //身份证识别
    private val REQUEST_ID_SCAN = 11

    // Selects the second-generation ID card engine and hands the engine object, its engine ID and
    // MODE 1 to ZOcrActivity, whose result arrives in onActivityResult.
    private fun startIDScan() {
        //启动身份证扫描
        engineDemo.TR_SetSupportEngine(TengineID.TIDCARD2)  //引擎类型
        val intent = Intent(this@UserIdCardActivity, ZOcrActivity::class.java)
        intent.putExtra(TRECAPI::class.java.simpleName, engineDemo)
        intent.putExtra(TengineID::class.java.simpleName, TengineID.TIDCARD2)
        intent.putExtra("MODE", 1)
        engineDemo.TR_SetParam(TParam.T_SET_RECMODE, 1)
        startActivityForResult(intent, REQUEST_ID_SCAN)
    }

    // The request code is not checked, so only resultCode and data decide what happens here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent returns before the cancel check, so a cancel without data shows no
        // toast.
        if (data == null) return
        if (resultCode == 0) {
            Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show()
        } else if (resultCode == ZOcrActivity.RESULT_SCAN_IDCAD_OK) {
            val bundle = data.extras
            // A missing "info" extra or missing extras throws here, because of the non-null
            // assertion and the cast.
            val info = bundle!!.getSerializable("info") as InfoCollection
            val bpCard = CaptureActivity.takeBitmap
            val bpFace = getCropBitmap(info)
            val name = info.getFieldString(TFieldID.NAME)
            val sex = info.getFieldString(TFieldID.SEX)
            val folk = info.getFieldString(TFieldID.FOLK)
            val birthday = info.getFieldString(TFieldID.BIRTHDAY)
            val address = info.getFieldString(TFieldID.ADDRESS)
            val idNum = info.getFieldString(TFieldID.NUM)
            // Of the recognised fields, only the name and ID number fill the form; the cursor is
            // moved to the end of the ID number.
            nameEt.setText(name)
            idCardEt.setText(idNum)
            idCardEt.setSelection(idCardEt.text.length)
            // Persists the scanned values at once; see onResume for why this is needed.
            saveOpenAccountUiData()
        }
    }

    // Reads the frame as left, top, right, bottom. For example, [10, 20, 110, 80] crops a 100×60
    // region starting at (10, 20); it returns null when no captured bitmap exists.
    private fun getCropBitmap(info: InfoCollection): Bitmap? {
        var image: Bitmap? = null
        val rec = info.framingRectIntArr
        val frameRect = Rect(rec[0], rec[1], rec[2], rec[3])
        if (CaptureActivity.takeBitmap != null) {
            image = Bitmap.createBitmap(CaptureActivity.takeBitmap, frameRect.left, frameRect.top, frameRect.right - frameRect.left, frameRect.bottom - frameRect.top)
        }
        return image
    }


    //提交用户基本信息
    fun commit(view: View) {
        // The ID number is checked first, so with both fields blank only the ID message shows;
        // whitespace-only input counts as empty after trimAll.
        val idNo = idCardEt.text.toString()
        val name = nameEt.text.toString()
        if (TextUtils.isEmpty(Util.trimAll(idNo))) {
            toastShort("身份证号码不能为空")
            return
        }
        if (TextUtils.isEmpty(Util.trimAll(name))) {
            toastShort("姓名不能为空")
            return
        }
        val company = employerEt.text.toString()
        val addressDetail = streetEt.text.toString()
        // The request keeps the raw field text, while the server query below uses the trimmed,
        // upper-cased ID number, so a trailing lowercase x is sent as X.
        reqOpenAccount.company = company
        reqOpenAccount.street = addressDetail
        reqOpenAccount.idNo = idNo
        reqOpenAccount.cifName = name
        saveOpenAccountUiData()
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIdCardInfo(ReqIdCardInfo(Util.trimAll(idNo).toUpperCase()),
                object : WebDataSubscriber<RespIdCardInfo>() {
                    override fun onSuccess(responseBean: ResponseBean?, respIdCardInfo: RespIdCardInfo?) {
                        dismissNetworkDialog()
                        // A non-empty idPNo means the ID number is known: it is stored on the
                        // request, the password screen opens, and no status handling runs.
                        if (!TextUtils.isEmpty(respIdCardInfo?.idPNo)) {
                            reqOpenAccount.idPNo = respIdCardInfo?.idPNo!!
                            val intent = Intent(this@UserIdCardActivity, AccountPwdActivity::class.java)
                            intent.putExtra("data", reqOpenAccount)
                            startActivity(intent)
                            return
                        }
                        // Status "02" only adds a reason toast; for example, reason "04" shows the
                        // expired-card message and then, because "02" is in the upload set, the
                        // upload screen opens.
                        if ("02" == respIdCardInfo?.status) {
                            val message = when (respIdCardInfo?.reason) {
                                "01" -> "身份证正面照片无法解析，未能得出有效信息"
                                "02" -> "身份证正面照片中的身份证号、姓名和上送客户信息不一致"
                                "03" -> "身份证反面照片无法解析，无法得出有效信息"
                                "04" -> "身份证已过期，需更换后再上传"
                                "05" -> "联网核查失败"
                                "06" -> "身份证证明照片与联网核查照片做人脸识别分数未达到要求"
                                "07" -> "身份证验证通过但照片存储失败,请稍后重新尝试上传"
                                "21" -> "照片审核拒绝"
                                "09" -> "上传的照片格式不支持，请上传jpg或png格式照片"
                                else -> "其它错误"

                            }
                            toastShort(message)
                        }
                        // Status "01" goes to the pending-account screen; every other status falls
                        // through to the upload decision.
                        if ("01" == respIdCardInfo?.status) {//审核中
                            this@UserIdCardActivity.startActivity(OpenAccountingActivity::class.java)
                        } else {
                            // The statuses "03", "04", "06", "02" and "99" allow uploading; null,
                            // "00", "07" and unknown values allow it only when canUpload is "0".
                            val isCanUpload = when (respIdCardInfo?.status) {
                                "03", "04", "06", "02", "99" -> true
                                "01" -> {
                                    toastShort("证件照片在审核中,请稍后再试")
                                    false
                                }
                                null, "00", "07" -> false
                                else -> false
                            }
                            if ("0" == respIdCardInfo?.canUpload || isCanUpload) {
                                val intent = Intent(this@UserIdCardActivity, IdCardUploadActivity::class.java)
                                intent.putExtra("data", reqOpenAccount)
                                startActivity(intent)
                            }
                        }
                    }

                    // Hides the progress dialog and shows the server's error message; the user
                    // stays on this screen.
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }
                })
    }

    //职业信息
    private fun jobList() {
        // Builds a two-level occupation tree from one flat list, then creates the picker from it.
        RetrofitClientProxy.getInstance().reqBankJobList(UserIdBean(),
                object : WebDataSubscriber<RespBankJobList>() {
                    override fun onSuccess(responseBean: ResponseBean?, respBankJobList: RespBankJobList?) {
                        // Parents are the entries whose type is "0"; children are any entries with
                        // a non-empty parentOctId.
                        job1Items = respBankJobList?.occList?.filter { jobBean -> "0" == jobBean.type }
                        val jobChild = respBankJobList?.occList?.filter { jobBean -> "" != jobBean.parentOctId }
                        val parents = job1Items
                        if (parents != null) {
                            for (job in parents) {
                                if (jobChild != null) {
                                    for (child in jobChild) {
                                        if (job.octId == child.parentOctId) {
                                            job.childJobs.add(child)
                                        }
                                    }
                                }
                                // A parent with no matching children still adds an empty list,
                                // which keeps job2Items index-aligned with job1Items.
                                job2Items.add(job.childJobs)
                            }
                        }
                        // Runs even when the response is null, producing a picker with no items.
                        initJobPicker()
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        toastShort(e?.errorMessage)
                    }
                })

    }

    private fun showJobPicker() {
        // Before the job list has loaded, a tap does nothing; a picker that is already showing is
        // not shown twice.
        if (null == jobOptions) return
        if (!jobOptions!!.isShowing) {
            jobOptions!!.show()
        }
    }

    // Two-column picker: the first column lists the job1Items parents, the second lists job2Items
    // children, and a selection writes the child's octId and name to both the request and local
    // data.
    private fun initJobPicker() {//条件选择器初始化
        jobOptions = OptionsPickerBuilder(this@UserIdCardActivity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                if (option2 !in job2Items[option1].indices) return
                // The guard above returns when the chosen parent has no children, since option2
                // would be out of range.
                jobTv.text = job2Items[option1][option2].occupation
                reqOpenAccount.occupation = job2Items[option1][option2].octId
                reqOpenAccount.occupation_name = job2Items[option1][option2].occupation
                OpenAccountLocalData.occupation = reqOpenAccount.occupation
                OpenAccountLocalData.occupation_name = reqOpenAccount.occupation_name
            }
        }).setTitleText("职业选择").setContentTextSize(12)
                .setDividerColor(Color.BLACK)
                .setSelectOptions(0, 1)
                .setBgColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#333333"))
                .setTitleColor(Color.parseColor("#333333"))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.WHITE)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener { options1, options2, options3 -> }.build()
        // Replaces the builder's (0, 1) initial selection with the first item of each column.
        jobOptions!!.setSelectOptions(0, 0)
        jobOptions!!.setPicker(job1Items as List<Any>?, job2Items as List<List<Any>>)
    }

    //地址
    private fun addressList() {
        // The progress dialog stays up until the address tree is built and the picker exists.
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqBankAddress(UserIdBean(),
                object : WebDataSubscriber<RespBankAddressList>() {
                    override fun onSuccess(responseBean: ResponseBean?, respBankAddressList: RespBankAddressList?) {
                        // The filtering and nesting run off the main thread; the picker is built
                        // afterwards on the main looper.
                        Thread(Runnable {
                            val addrList = respBankAddressList?.addrList
                            // Level "2" entries form the first column, "3" the second and "4" the
                            // third, linked to their parent by parentAddrCode.
                            provinceItems = addrList?.filter { bankAddress -> "2" == bankAddress.addrLevel }
                            val cityItems: List<BankAddress>? = addrList?.filter { bankAddress -> "3" == bankAddress.addrLevel }
                            val areaItems: List<BankAddress>? = addrList?.filter { bankAddress -> "4" == bankAddress.addrLevel }
                            val provinces = provinceItems
                            if (provinces != null) {
                                for (addrPro in provinces) {
                                    // For each first-level entry, the entries whose parentAddrCode
                                    // equals its addrCode become its children, in list order.
                                    val cityBeans = cityItems?.filter { cityBean -> addrPro.addrCode == cityBean.parentAddrCode }
                                    val areaList = ArrayList<List<BankAddress>>()
                                    if (cityBeans != null) {
                                        for (addrCity in cityBeans) {
                                            val areaBeans = areaItems?.filter { areaBean -> addrCity.addrCode == areaBean.parentAddrCode }
                                            if (areaBeans != null) {
                                                // Each child's own children are attached before its
                                                // list is added to areaList, so areaList[j] lines up
                                                // with cityBeans[j].
                                                addrCity.childAddr.addAll(areaBeans)
                                            }
                                            areaList.add(addrCity.childAddr)
                                        }
                                    }
                                    if (cityBeans != null) {
                                        addrPro.childAddr.addAll(cityBeans)
                                    }
                                    // Qualified with this@ because the local cityItems and
                                    // areaItems shadow the fields; both fields get exactly one
                                    // entry per province, keeping the indices aligned.
                                    this@UserIdCardActivity.cityItems.add(addrPro.childAddr)
                                    this@UserIdCardActivity.areaItems.add(areaList)
                                }
                            }
                            // The dialog and picker are touched only on the main thread, after the
                            // worker has finished filling the lists.
                            Handler(Looper.getMainLooper()).post {
                                dismissNetworkDialog()
                                initAreaOptionsPicker()
                            }
                        }).start()
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }
                })
    }

    private fun showAreaPicker() {
        // Before the address data has loaded, a tap does nothing.
        if (null == areaOptions) return
        if (!areaOptions!!.isShowing) {
            areaOptions!!.show()
        }
    }

    // Three-column picker over provinceItems, cityItems and areaItems; a selection writes the
    // display text and the area's addrCode to the request and local data.
    internal fun initAreaOptionsPicker() {//条件选择器初始化
        areaOptions = OptionsPickerBuilder(this@UserIdCardActivity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                if (options2 !in cityItems[options1].indices || options3 !in areaItems[options1][options2].indices) return
                // The guard above returns for a province or city with no children, where options2
                // or options3 would be out of range.
                val proName = provinceItems!![options1].addrName
                val cityName = cityItems[options1][options2].addrName
                val areaName = areaItems[options1][options2][options3].addrName
                // When the middle name is exactly "县" it is omitted, giving "province area"
                // instead of "province city area".
                val address = if ("县" == cityName) {
                    "$proName $areaName"
                } else {
                    "$proName $cityName $areaName"
                }
                addressTv.text = address
                // districtStr is read back from the label, so it equals the text just shown.
                reqOpenAccount.districtStr = addressTv.text.toString()
                reqOpenAccount.districtCode = areaItems[options1][options2][options3].addrCode
                OpenAccountLocalData.districtStr = reqOpenAccount.districtStr
                OpenAccountLocalData.districtCode = reqOpenAccount.districtCode
            }
        }).setTitleText("地区选择").setContentTextSize(15)
                .setDividerColor(Color.BLACK)
                .setSelectOptions(0, 1)
                .setBgColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#333333"))
                .setTitleColor(Color.parseColor("#333333"))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.WHITE)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener { options1, options2, options3 -> }.build()
        // Starts on the first item of all three columns, overriding the builder's (0, 1).
        areaOptions!!.setSelectOptions(0, 0, 0)
        areaOptions!!.setPicker(provinceItems as List<Any>?, cityItems as List<List<Any>>, areaItems as List<List<List<Any>>>)
    }


}
