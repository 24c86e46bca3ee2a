/*
 * Shows the signed-in user's vehicles as a list of at most three rows, the last usually being a
 * placeholder row for adding a car. Each onResume calls reqCarList, which fetches the cars for the
 * stored customerId, appends an empty CarBean, trims the list and replaces the adapter data. The
 * placeholder row opens AddCarNumActivity and real rows open SetCarNoSenseStatusActivity. Deleting
 * through a row's swipe menu confirms in a dialog, calls removeCar and then reloads the list.
 * After each reload, setManageStatus reapplies the manage flag to the new rows.
 */
package com.zendeto.app.oil.personal.car

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.CarBean
import com.zendeto.app.oil.data.rec.RespCarListBean
import com.zendeto.app.oil.data.req.ReqCardRemoveBean
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class MyCarListActivity : BaseActivity() {

    /**
     * Passed to setManageStatus after every reload so that freshly replaced rows get their
     * editEnable flag set again.
     */
    private var manageStatus = false

    /**
     * Caller-supplied mode read from the "fromInt" extra, 0 when absent, and forwarded unchanged
     * to AddCarNumActivity.
     */
    var fromInt = 0

    /**
     * True when the last reload returned at least one car; forwarded to AddCarNumActivity.
     */
    var isHasCar=false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_car_list)

        setCommTitle("我的车辆")

        fromInt= intent.getIntExtra("fromInt", 0)

        // Any value other than 1, including the default 0, resets the stored check-car preference
        // to "0".
        if (fromInt!=1) {
            SpManager.getInstance().userPreferences.setNoSensePayCheckCar("0")
        }

        // The adapter starts with no data; rows only appear once reqCarList replaces the data.
        findViewById<RecyclerView>(R.id.recyclerView).adapter=object :BaseQuickAdapter<CarBean,BaseViewHolder>(R.layout.activity_my_car_item1,ArrayList()){
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder?, item: CarBean?) {
                val cardNumTv=helper?.getView<TextView>(com.cyvebex.app.oil.R.id.cardNumTv)
                val ivCarPic=helper?.getView<ImageView>(R.id.ivCarPic)

                val contentTv=helper?.getView<TextView>(R.id.contentTv)

                val newEnergyCarTv=helper?.getView<TextView>(R.id.newEnergyCarTv)

                val swipeMenuLayout = helper?.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)

                // Swipe is turned back on for every bind because row views are recycled and may
                // have been disabled by a placeholder row.
                swipeMenuLayout?.setSwipeEnable(true)

                // An empty plate_Number marks the placeholder CarBean that reqCarList appends, so
                // this branch draws the add-car entry.
                if (TextUtils.isEmpty(item?.plate_Number)) {
                   swipeMenuLayout?.setSwipeEnable(false)
                    Log.i("添加我的爱车 -----","添加我的爱车")
                    contentTv?.text="添加我的爱车"

                    cardNumTv?.visibility= View.GONE
                    newEnergyCarTv?.visibility= View.GONE

                    ivCarPic?.visibility= View.GONE
                    // The getDrawable overload that takes a theme exists only from API 21, so
                    // older devices use the single-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        contentTv?.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.add_car,null), null, null);
                    } else  {
                        contentTv?.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.add_car), null, null);
                    }

                }else{
                    cardNumTv?.text=item?.plate_Number

                    cardNumTv?.visibility= View.VISIBLE
                    // The plate length picks the badge: an 8-character plate shows newEnergyCarTv,
                    // and a 7-character plate hides it.
                    if (cardNumTv?.text?.length==8) { //新能源车辆车牌
                        newEnergyCarTv?.visibility= View.VISIBLE
                    }else {
                        newEnergyCarTv?.visibility= View.GONE
                    }

                    ivCarPic?.visibility= View.VISIBLE
                    // Brand and model are shown only when all six fields are non-empty; if any one
                    // is missing, the row asks the user to complete the details.
                    if (!TextUtils.isEmpty(item?.plate_Number)&&!TextUtils.isEmpty(item?.car_Id)&&!TextUtils.isEmpty(item?.brand)&&!TextUtils.isEmpty(item?.model)&&!TextUtils.isEmpty(item?.swept)&&!TextUtils.isEmpty(item?.use_age)) {
                        Log.i("显示车辆详情 -----","显示车辆详情")
                        contentTv?.text="${item?.brand}  ${item?.model}"
                        // The drawable is cleared because a recycled view may still carry the
                        // add-car icon from a placeholder row.
                        contentTv?.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
                    }else{
                        Log.i("去完善资料 -----","去完善资料")
                        contentTv?.text="去完善资料"
                        contentTv?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }

                helper?.getView<View>(R.id.btnDelete)?.setOnClickListener {
                    dialogHelper.alert(
                            "移除车辆",
                            "是否移除该车牌号？",
                            "取消",
                            { dialog, _ ->
                                dialog.dismiss()
                            },
                            "确定",
                            { dialog, _ ->
                                dialog.dismiss()
                                // Runs only after the user confirms the dialog; the list refreshes
                                // only when the server reports success.
                                removeCar(item!!)
                            }
                    )
                }
                //跳转编辑车辆信息页面
                contentTv?.setOnClickListener {
                    // Tapping the text routes the same way as the item click listener below: the
                    // placeholder goes to the add screen, and a real car goes to its settings
                    // screen with the bean as "data".
                    if (item!=null) {
                        if (TextUtils.isEmpty(item.plate_Number)) {
                            startActivity(Intent(this@MyCarListActivity,AddCarNumActivity::class.java).putExtra("fromInt",fromInt).putExtra("isHasCar", isHasCar))
                        }else{
                            startActivity(Intent(this@MyCarListActivity,SetCarNoSenseStatusActivity::class.java).putExtra("data",item))
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager= LinearLayoutManager(this)

        (findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)

        (findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>,  view: View?, position: Int) {
                // The position indexes the adapter's current data, which is the trimmed list set
                // by reqCarList.
                val carBean=adapter.data[position] as CarBean
                if (TextUtils.isEmpty(carBean.plate_Number)) {
                    startActivity(Intent(this@MyCarListActivity,AddCarNumActivity::class.java).putExtra("fromInt",fromInt).putExtra("isHasCar", isHasCar))
                }else{
                    startActivity(Intent(this@MyCarListActivity,SetCarNoSenseStatusActivity::class.java).putExtra("data",carBean))
                }
            }
        })
    }

    private fun removeCar(car: CarBean) {
        showNetworkDialog()
        // The removal request is keyed only by car_Id; on success reqCarList rebuilds the whole
        // list, not just the one row.
        RetrofitClientProxy.getInstance().reqRemoveCar(ReqCardRemoveBean(car.car_Id), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()

                reqCarList()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }


    /**
     * Reloading here also picks up changes made in the add or settings screens when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        reqCarList()
    }

    private fun reqCarList() {
        showNetworkDialog()

        // The customer id comes from stored user preferences, so it must be saved before this
        // screen is shown.
        RetrofitClientProxy.getInstance().reqCarList(ReqUserIdBean(SpManager.getInstance().userPreferences.customerId), object : WebDataSubscriber<RespCarListBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespCarListBean?) {
                dismissNetworkDialog()

                // A null response or null list becomes an empty list, so the placeholder row is
                // still added below.
                var listArr=w?.listArr?:ArrayList()//只需要最多3条数据
                if (listArr.isNullOrEmpty()) {
                    isHasCar=false

                }else{

                    isHasCar=true

                }
                // The placeholder is always appended last, so the trim below can remove it.
                // Example: 2 cars plus the placeholder make 3 rows and all are kept. 5 cars plus
                // the placeholder make 6, take(3) keeps three real cars and the add row
                // disappears.
                listArr.add(CarBean())
                if (listArr.size>=3) {
                    var mListArr3=listArr.take(3)
                    listArr= ArrayList(mListArr3)
                }
                (findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<CarBean, BaseViewHolder>).replaceData(listArr)

                // replaceData installs new CarBean objects, so the manage flag has to be written
                // onto them again here.
                setManageStatus(manageStatus)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * The title button text switches between "完成" and "管理", and the flag is passed on as the
     * string "1" or "0".
     */
    private fun setManageStatus(status: Boolean) {
        if (status) {
            findViewById<TextView>(R.id.title_tv_amount).text = "完成"
            changeEditEnable(findViewById(R.id.recyclerView), "1")

        } else {
            findViewById<TextView>(R.id.title_tv_amount).text = "管理"
            changeEditEnable(findViewById(R.id.recyclerView), "0")
        }
    }

    /**
     * Only rows with a non-empty car_Id receive the flag; other rows keep their existing
     * editEnable. The full notifyDataSetChanged makes every visible row rebind with the new
     * values.
     */
    private fun changeEditEnable(recyclerView: RecyclerView, isEdit: String) {
        val adapter=recyclerView.adapter
        if (adapter is BaseQuickAdapter<*,*>) {
            val dataArr=adapter.data
            dataArr?.forEach {
                if (it is CarBean) {
                    if (!TextUtils.isEmpty(it.car_Id)) {
                        it.editEnable=isEdit
                    }
                }
            }
        }

        (recyclerView.adapter as BaseQuickAdapter<*, *>).notifyDataSetChanged()
    }

}
