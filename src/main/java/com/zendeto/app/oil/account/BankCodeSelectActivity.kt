/*
 * Lets the user pick a province, city, bank and branch with a one-column wheel picker, then
 * returns the chosen codes to the calling screen. Province and bank lists load together at
 * creation, and again on a tap if still empty. Cities are fetched for the chosen province, and
 * branches for the chosen bank and city, each time their row is tapped. Every list becomes
 * OptionBean items, and their type field tells the shared picker callback which selection to fill.
 * Picking a different province, city or bank clears the choices that depend on it, and commit
 * needs city, bank and branch set.
 */
package com.zendeto.app.oil.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespBankBranchs
import com.zendeto.app.oil.data.rec.RespCities
import com.zendeto.app.oil.data.rec.RespProvinceAndBank
import com.zendeto.app.oil.data.req.ReqBankBranch
import com.zendeto.app.oil.data.req.ReqCities
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

class BankCodeSelectActivity : BaseActivity() {

    /**
     * Each server reply clears and refills its list, so a picker only ever shows the latest reply.
     */
    val provinceList = ArrayList<OptionBean>()
    val bankList = ArrayList<OptionBean>()
    val cityList = ArrayList<OptionBean>()
    val bankBranchList = ArrayList<OptionBean>()

    /**
     * Current selections; cCity can also hold a province bean when that province is one of the
     * four names listed in the picker callback.
     */
    private var cProvince: OptionBean? = null
    private var cCity: OptionBean? = null
    private var cBank: OptionBean? = null
    private var cBankBranch: OptionBean? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_code_select)
        setCommTitle("加油卡退款")
        // Starts the province and bank load at once, so both pickers usually have data by the time
        // they are tapped.
        reqProvinceAndBank()
    }

    /**
     * Checks run city, bank, branch in that order, so only the first missing choice is reported;
     * province needs no check because a city is only set after a province.
     */
    fun commit(view: View) {
        if (cCity == null) {
            toastShort("请先完成城市选择")
            return
        } else if (cBank == null) {
            toastShort("请先完成银行选择")
            return
        } else if (cBankBranch == null) {
            toastShort("请先完成分行选择")
            return
        }

        val intent = Intent()
        // ProvinceCode comes from the city's parentCode: for a normal city this is the
        // provinceCode from the city reply, and for the four listed provinces it is the province's
        // own code.
        intent.putExtra("ProvinceCode", cCity?.parentCode)
        intent.putExtra("CityCode", cCity?.code)
        intent.putExtra("BankCode", cBank?.code) //银行
        intent.putExtra("PayeeClearBankId", cBankBranch?.code) //支行
        intent.putExtra("PayeeClearBankName", cBankBranch?.name) //支行
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * An empty list means the first load failed or has not returned, so the tap retries the load
     * instead of opening the picker, and the user must tap again afterwards.
     */
    fun provinceClick(view: View) {
        if (provinceList.isEmpty()) {
            reqProvinceAndBank()
            return
        }
        optionPickerShow("省选择", provinceList)
    }

    /**
     * Fetches cities for the chosen province on every tap; getCities opens the picker itself when
     * the reply is not empty.
     */
    fun cityClick(view: View) {
        if (cProvince == null) toastShort("请先选择省份")
        cProvince?.code?.let {
            getCities(ReqCities(it))
        }
    }

    /**
     * 银行选择
     */
    fun bankNameClick(view: View){
        // reqProvinceAndBank reloads provinces as well as banks, since both come from one request.
        if (bankList.isEmpty()) {
            reqProvinceAndBank()
            return
        }
        optionPickerShow("银行选择", bankList)
    }

    /**
     * 开户行名称银行选择
     */
    fun bankBranchClick(view: View){
        // Branches are queried by bank code and city code, so all three earlier choices must be
        // made first.
        if (cProvince == null) {
            toastShort("请先选择省份");
            return
        }else if(cCity == null){
            toastShort("请先选择市区");
            return
        }else if (cBank == null){
            toastShort("请先选择银行");
            return
        }
        if (!TextUtils.isEmpty(cBank!!.code)!! && !TextUtils.isEmpty(cCity!!.code)) {
            getBankBranch(ReqBankBranch(cBank?.code!!, cCity?.code!!))
        }
    }

    private fun reqProvinceAndBank(){
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqProvinceAndBank(UserIdBean(), object : WebDataSubscriber<RespProvinceAndBank>() {
            override fun onSuccess(t: ResponseBean?, w: RespProvinceAndBank?) {
                dismissNetworkDialog()
                // Only fills the lists; no picker opens here. Each entry needs a non-null name and
                // code, since the !! throws on a null field.
                provinceList.clear()
                bankList.clear()
                w?.provinceList?.forEach { provinceList.add(OptionBean(type = 0, name = it.provinceName!!, code = it.provinceCode!!))}
                w?.bankList?.forEach { bankList.add(OptionBean(type = 2, name = it.bankName!!, code = it.bankCode!!))}

            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort("加载失败，请重试")
            }
        })
    }

    /**
     * 获取城市列表
     */
    private fun getCities(reqCities: ReqCities){
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqCities(reqCities, object : WebDataSubscriber<RespCities>(){
            override fun onSuccess(t: ResponseBean?, w: RespCities?) {
                dismissNetworkDialog()
                cityList.clear()
                // City beans keep the reply's provinceCode as parentCode, which commit later sends
                // as ProvinceCode.
                w?.cityList?.forEach{city->cityList.add(OptionBean(type = 1, name = city.cityName!!, code = city.cityCode!!, parentCode = city.provinceCode!!))}
                if (!cityList.isEmpty()){
                    optionPickerShow("城市选择",cityList)
                }else toastShort("暂无数据")
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
            }
        })
    }

    /**
     * 获取支行
     */
    private fun getBankBranch(reqBankBranch: ReqBankBranch){
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqBankBranch(reqBankBranch,object : WebDataSubscriber<RespBankBranchs>(){
            override fun onSuccess(t: ResponseBean?, w: RespBankBranchs?) {
                dismissNetworkDialog()
                bankBranchList.clear()
                // The branch code comes from drecCode, and parentCode holds the bank code; an
                // empty result shows a toast instead of an empty picker.
                w?.deptList?.forEach{bankBranchList.add(OptionBean(type = 3, name = it.deptName!!, code = it.drecCode!!, parentCode = it.bankCode!!))}
                if (!bankBranchList.isEmpty()){
                    optionPickerShow("支行选择",bankBranchList)
                }else toastShort("暂无数据")
            }
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
            }
        })
    }


    ///option picker
    private var pvOptions: OptionsPickerView<Any>? = null

    /**
     * Builds a fresh picker on each call, capturing optionsItems so the callback can map the
     * chosen index back to a bean; bean.type, not the title, decides which selection is updated.
     */
    private fun optionPickerShow(title: String, optionsItems: List<OptionBean>) {
        pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, option3: Int, v: View?) {
                // Guards against an out-of-range index: index 3 on a three-item list gives null,
                // and the pick is ignored.
                val bean = optionsItems.getOrNull(options1) ?: return
                when (bean.type) {
                    0 -> {
                        // Data class equality compares type, name, code and parentCode, so picking
                        // the same province again keeps the city and branch.
                        if (cProvince != null && cProvince != bean) {
                            findViewById<TextView>(R.id.cityTv).text = ""
                            findViewById<TextView>(R.id.bankBranchTv).text = ""
                            cCity = null
                            cBankBranch = null
                        }
                        cProvince = bean
                        findViewById<TextView>(R.id.provinceTv).text = cProvince?.name!!
                        // Provinces other than the four listed show the city row. For those four,
                        // the province bean itself becomes the city, so commit can go ahead
                        // without a city request, and the branch is cleared even when the same
                        // province is picked again.
                        if (!(bean.name.equals("北京市") || bean.name.equals("天津市") || bean.name.equals("上海市") || bean.name.equals("重庆市"))) {
                            findViewById<LinearLayout>(R.id.cityLayout).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.cityLayout).visibility = View.GONE
                            findViewById<TextView>(R.id.bankBranchTv).text = ""
                            cBankBranch = null
                            // This changes the shared entry in provinceList, so later equality
                            // checks against that entry see the new parentCode.
                            bean.parentCode = bean.code!!
                            cCity = bean
                            findViewById<TextView>(R.id.cityTv).text = cCity?.name
                        }
                    }
                    1 -> {
                        // Branches are looked up per city, so a different city clears the chosen
                        // branch.
                        if (cCity != null && cCity != bean) {
                            findViewById<TextView>(R.id.bankBranchTv).text = ""
                            cBankBranch = null
                        }
                        cCity = bean
                        findViewById<TextView>(R.id.cityTv).text = cCity?.name!!
                    }
                    2 -> {
                        // Branches belong to a bank, so a different bank clears the chosen branch.
                        if (cBank != null && cBank != bean) {
                            findViewById<TextView>(R.id.bankBranchTv).text = ""
                            cBankBranch = null
                        }
                        cBank = bean
                        findViewById<TextView>(R.id.bankTv).text = cBank?.name
                    }
                    // A branch has no dependent choices, so nothing else is reset.
                    3 -> {
                        cBankBranch = bean
                        findViewById<TextView>(R.id.bankBranchTv).text = cBankBranch?.name
                    }
                }
            }
        })
                .setTitleText(title)
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.parseColor("#171717"))
                .setTitleBgColor(Color.parseColor("#171717"))
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.WHITE)
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x00000000)
                .build<Any>()

        // Puts the wheel back on the first item before each showing, so every opening starts at
        // index 0.
        pvOptions?.setSelectOptions(0, 0, 0)
        // Only one level of items is passed, so the callback reads options1 alone.
        pvOptions?.setPicker(optionsItems as List<Nothing>)//一级选择器
        pvOptions?.show()
    }

    /**
     * The picker shows each item through getPickerViewText, which is the name here; parentCode
     * stays empty for banks and for provinces outside the four listed.
     */
    data class OptionBean(var type: Int = 0,//0:province 1:city 2:bank 3:bankBranch
                          var name: String = "",
                          var code: String = "",
                          var parentCode: String = ""
    ) : Serializable, IPickerViewData {
        override fun getPickerViewText(): String? {
            return name
        }
    }

}
