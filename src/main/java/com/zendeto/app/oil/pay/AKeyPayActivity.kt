/*
 * Opens with the station id and name from the intent, asks the server for that station's guns, and
 * shows them three to a row. The picked gun is tracked in selectIndex. The server's answer is kept
 * whole in respAKeyPayOilListBean. commit checks the gun, the amount and the accounts against it,
 * then passes it, the amount text and the gun index on to AKeyPaySecondActivity. initAdapter must
 * run before reqOilGunList, because the callback fills gunAdapter.
 */
package com.zendeto.app.oil.pay

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.GunListBean
import com.zendeto.app.oil.data.rec.RespAKeyPayOilListBean
import com.zendeto.app.oil.data.req.ReqAKeyPayOilGunBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_a_key_pay.*

/**
 * One-key pay, first step: loads the station's guns and pay accounts, the user picks a gun and
 * types the amount, then AKeyPaySecondActivity pays.
 */
class AKeyPayActivity : BaseActivity() {

    // Null until the gun list loads; while it is null, commit asks for a gun.
    private var respAKeyPayOilListBean: RespAKeyPayOilListBean? = null
    // Index of the picked gun in gunList; -1 while none is picked.
    private var selectIndex = -1
    private lateinit var gunAdapter: BaseQuickAdapter<GunListBean, BaseViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_key_pay)
        setCommTitle("一键加油")

        // Put by home/NearbyClickListener for the nearest station.
        val custId = intent.getStringExtra("CustId") ?: ""
        // The intent's name shows at once. It is replaced by the server's name only when that name
        // is not empty.
        oilNameTv.text = intent.getStringExtra("OilName")

        initAdapter()
        reqOilGunList(custId)
    }

    private fun initAdapter() {
        gunAdapter = object : BaseQuickAdapter<GunListBean, BaseViewHolder>(R.layout.a_key_pay_gun_item, ArrayList()) {
            override fun convert(helper: BaseViewHolder?, item: GunListBean?) {
                helper?.setText(R.id.gunNameTv, item?.gunName)
                // For example, oiltype "1" with oilNum 92 shows as 汽油92#; an unknown type leaves
                // only the number followed by #.
                helper?.setText(R.id.gunOilTv, "${oilTypeName(item?.oiltype)}${item?.oilNum}#")
                // The picked gun gets the selected tile look, as the amount tiles of EnterMoneyActivity.
                if (helper?.adapterPosition == selectIndex) {
                    helper?.setBackgroundRes(R.id.gunItemLayout, R.mipmap.small_btn_select)
                    helper?.setTextColor(R.id.gunNameTv, Color.WHITE)
                    helper?.setTextColor(R.id.gunOilTv, Color.WHITE)
                } else {
                    helper?.setBackgroundRes(R.id.gunItemLayout, R.mipmap.small_btn_normal)
                    helper?.setTextColor(R.id.gunNameTv, 0xFF333333.toInt())
                    helper?.setTextColor(R.id.gunOilTv, 0xFF999999.toInt())
                }
            }
        }
        gunAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
                // A full redraw is needed because both the old and the new tile change their look.
                selectIndex = i
                gunAdapter.notifyDataSetChanged()
            }
        })
        gunRecyclerView.layoutManager = GridLayoutManager(this, 3)
        gunRecyclerView.adapter = gunAdapter
    }

    private fun oilTypeName(oiltype: String?): String {
        return when (oiltype) {
            "1" -> "汽油"
            "2" -> "柴油"
            else -> ""
        }
    }

    private fun reqOilGunList(custId: String) {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqAKeyPayOilGunList(ReqAKeyPayOilGunBean(custId), object : WebDataSubscriber<RespAKeyPayOilListBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespAKeyPayOilListBean?) {
                dismissNetworkDialog()
                if (w == null) return
                respAKeyPayOilListBean = w
                if (!TextUtils.isEmpty(w.oilName)) {
                    oilNameTv.text = w.oilName
                }
                oilAddrTv.text = w.oilAddr
                // Reset because an index into an older list could point at a different gun.
                selectIndex = -1
                gunAdapter.replaceData(w.gunList)
                // The toast shows after the empty list is already in place, so no stale guns
                // remain.
                if (w.gunList.isEmpty()) {
                    toastShort("该油站暂无可用油枪")
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    fun commit(view: View) {
        val bean = respAKeyPayOilListBean
        // The indices check rules out -1 and any index past the end of a shorter list.
        if (bean == null || selectIndex !in bean.gunList.indices) {
            toastShort("请选择油枪")
            return
        }
        val amount = etAmount.text.toString().trim()
        if (TextUtils.isEmpty(amount)) {
            toastShort("金额不能为空")
            return
        }
        // For example, "50" passes, while "0", "-3" or "5a" get the correct-amount toast. The
        // trimmed text, not the parsed value, is what goes on.
        val value = amount.toDoubleOrNull()
        if (value == null || value <= 0) {
            toastShort("请输入正确的金额")
            return
        }
        // AKeyPaySecondActivity pays from the balance account, or from accountList[0] when there is
        // none, until the user picks another account.
        if (bean.accountList.isEmpty()) {
            toastShort("暂无可用的支付账户")
            return
        }
        val intent = Intent(this, AKeyPaySecondActivity::class.java)
        // The whole answer goes on, so the gun index still points into the same gunList there.
        intent.putExtra("data", bean)
        intent.putExtra("amount", amount)
        intent.putExtra("selectIndex", selectIndex)
        startActivity(intent)
    }
}
