/*
 * Shows the user's cars, at most three, in a swipeable list whose last entry can be an empty
 * placeholder that opens the add-car screen. Each onResume calls reqCarList, which fetches cars by
 * customer id, appends a blank CarBean, trims the list to three and replaces the adapter data. The
 * adapter binds each item either as a car row or as the placeholder, depending on whether
 * plate_Number is empty. Confirming a row's delete calls removeCar, which fetches the list again
 * on success. The "more" button opens a bottom sheet with links to deduction orders and a web
 * description page.
 */
package com.zendeto.app.oil.pay.nosense

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.CarBean
import com.zendeto.app.oil.data.rec.RespCarListBean
import com.zendeto.app.oil.data.req.ReqCardRemoveBean
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.personal.car.AddCarNumActivity
import com.zendeto.app.oil.personal.car.SetCarNoSenseStatusActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import kotlinx.android.synthetic.main.activity_no_sense_pay_setting.*

class NoSensePayCarListActivity : BaseActivity() {

    // Kept so showDialog can cancel a sheet that is still showing before it builds a new one.
    private var sheetDialog: BottomSheetDialog? = null
    // Read from the "fromInt" launch extra, default 0.
    var fromInt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_sense_pay_setting)
        setCommTitle("无感支付")
        fromInt = intent.getIntExtra("fromInt", 0)

        // Any value other than 1 resets noSensePayCheckCar to "0". NoSensePayCheckActivity sets
        // that same preference to "1" before it opens its car screen.
        if (fromInt != 1) {
            SpManager.getInstance().userPreferences.noSensePayCheckCar = "0"
        }

        more.visibility = View.VISIBLE
        more.setOnClickListener {
            showDialog()
        }

        // The adapter starts empty, and reqCarList fills it through replaceData. Because views are
        // recycled, each bind sets every view's visibility again for both kinds of item.
        recyclerView.adapter = object : BaseQuickAdapter<CarBean, BaseViewHolder>(R.layout.activity_my_car_item, ArrayList()) {
            override fun convert(helper: BaseViewHolder?, item: CarBean?) {

                val tvCardNum: TextView? = helper?.getView(R.id.cardNumTv)
                val tvCarPic: ImageView? = helper?.getView(R.id.ivCarPic)
                val tvContent: TextView? = helper?.getView(R.id.contentTv)
                val newEnergyCarTv: TextView? = helper?.getView(R.id.newEnergyCarTv)
                val statusTv: TextView? = helper?.getView(R.id.noSensePayStatusTv)

                val swipeMenuLayout: SwipeMenuLayout? = helper?.getView(R.id.swipeMenuLayout)
                // Swipe is turned back on every time, because a recycled view may have been the
                // placeholder, which turned it off.
                swipeMenuLayout?.setSwipeEnable(true)

                // An empty plate marks the blank CarBean added by reqCarList. Swipe is off so it
                // cannot be deleted, and only the add-car label with its top drawable is visible.
                if (TextUtils.isEmpty(item?.plate_Number)) {
                    swipeMenuLayout?.setSwipeEnable(false)
                    tvContent?.text = "添加我的爱车"
                    tvContent?.visibility = View.VISIBLE
                    tvCardNum?.visibility = View.INVISIBLE
                    newEnergyCarTv?.visibility = View.INVISIBLE
                    tvCarPic?.visibility = View.INVISIBLE
                    statusTv?.visibility = View.INVISIBLE
                    // The two-argument getDrawable with a theme exists only from Lollipop on, so
                    // older versions use the one-argument overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tvContent?.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.add_car, null), null, null)
                    } else {
                        tvContent?.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.add_car), null, null)
                    }
                } else {
                    tvCardNum?.text = item?.plate_Number
                    tvCardNum?.visibility = View.VISIBLE
                    tvContent?.visibility = View.INVISIBLE
                    val text = tvCardNum?.text
                    if (tvCardNum == null || text == null) {
                        newEnergyCarTv?.visibility = View.INVISIBLE
                    } else {
                        // Plate length alone decides the newEnergyCarTv badge. An 8-character
                        // plate shows it, and a 7-character plate hides it.
                        if (text.length == 8) {
                            newEnergyCarTv?.visibility = View.VISIBLE
                        } else {
                            newEnergyCarTv?.visibility = View.INVISIBLE
                        }
                    }
                    tvCarPic?.visibility = View.VISIBLE
                    // Only fee_Flag exactly "1" shows the status view. Any other value, including
                    // null, hides it.
                    if (item?.fee_Flag == "1") {
                        statusTv?.visibility = View.VISIBLE
                    } else {
                        statusTv?.visibility = View.INVISIBLE
                    }
                }

                // Removal happens only through the second ("确定") button of the confirm dialog. The
                // first button just dismisses it.
                helper?.getView<View>(R.id.btnDelete)?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialogHelper.alert("移除车辆", "是否移除该车牌号？",
                                "取消", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }, "确定", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            removeCar(item!!)
                        })
                    }

                })
                // A car row opens SetCarNoSenseStatusActivity with the CarBean as "data". The
                // placeholder opens AddCarNumActivity with type "1".
                helper?.getView<View>(R.id.containerLayout)?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (!TextUtils.isEmpty(item?.plate_Number)) {
                            val intent = Intent(this@NoSensePayCarListActivity, SetCarNoSenseStatusActivity::class.java)
                            intent.putExtra("data", item!!)
                            startActivity(intent)
                        }else {
                            val intent = Intent(this@NoSensePayCarListActivity, AddCarNumActivity::class.java)
                            intent.putExtra("type", "1")
                            startActivity(intent)
                        }
                    }

                })


            }
        }
        // The next line turns off load-more, because reqCarList delivers the whole list in one
        // replaceData call.
        recyclerView.layoutManager = LinearLayoutManager(this)
        (recyclerView.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
    }

    // The sheet layout is inflated without a parent, because the BottomSheetDialog supplies its
    // container through setContentView.
    @SuppressLint("InflateParams")
    private fun showDialog() {
        // Cancelling first stops several sheets from stacking when "more" is tapped repeatedly.
        sheetDialog?.cancel()
        sheetDialog = BottomSheetDialog(this)
        val dialogContent = layoutInflater.inflate(R.layout.activity_no_sense_pay_setting_sheet_dialog, null)

        // Each option dismisses the sheet before it navigates, so the sheet is not left open
        // behind the new screen.
        dialogContent.findViewById<View>(R.id.deductionOrderTv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                sheetDialog?.dismiss()
                startActivity(DeductionOrderActivity::class.java)
            }

        })

        dialogContent.findViewById<View>(R.id.descriptionTv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                sheetDialog?.dismiss()
                H5WebActivity.startH5WebActivity(this@NoSensePayCarListActivity, "https://nosensepay.example/wg.html")
            }

        })

        sheetDialog?.setContentView(dialogContent)
        sheetDialog?.show()
    }

    /***
     * 移除车辆
     */
    fun removeCar(car: CarBean) {
        // The progress dialog is closed in both callbacks.
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqRemoveCar(ReqCardRemoveBean(car.car_Id), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                // On success the list is fetched again instead of the item being removed locally,
                // so the rows and the placeholder are rebuilt from the server's data.
                reqCarList()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    // Reloading on every resume makes cars added or changed in the add-car or status screens
    // appear when the user comes back.
    override fun onResume() {
        super.onResume()
        reqCarList()
    }


    /***
     * 查询车辆列表
     */
    private fun reqCarList() {
        showNetworkDialog()
        // The request is keyed by the customerId stored in user preferences.
        RetrofitClientProxy.getInstance().reqCarList(ReqUserIdBean(SpManager.getInstance().userPreferences.customerId), object : WebDataSubscriber<RespCarListBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespCarListBean?) {
                dismissNetworkDialog()
                // A null response or a null listArr gives an empty list. That list still ends up
                // holding the placeholder, so only the add entry is shown.
                var carList: ArrayList<CarBean> = w?.listArr ?: ArrayList()
                if (carList.isNotEmpty()) {
                    // Within this class, isHasCar is only ever set to true.
                    isHasCar = true
                }
                // Empty entry shown as the "add car" item
                val addCar = CarBean()
                carList.add(addCar)
                // The cap counts the placeholder. For example, 2 cars plus the blank make 3, so
                // all stay and the add entry comes last. 3 cars plus the blank make 4, so take(3)
                // keeps the cars and drops the add entry.
                if (carList.size >= 3) {
                    carList = carList.take(3) as ArrayList<CarBean>
                }
                (recyclerView.adapter as BaseQuickAdapter<CarBean, BaseViewHolder>).replaceData(carList)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    // Starts false and becomes true after the first response that contains cars.
    private var isHasCar = false

}
