/*
 * Shows the payment methods as a drag-to-reorder list titled 扣款顺序, fills it from a server request,
 * and sends the new order back when the user leaves. onCreate connects a draggable adapter and an
 * ItemTouchHelper to the RecyclerView, then calls getDeductionOrder, which sorts the returned
 * items and puts them into the adapter. Both the title-bar back action and the hardware back key
 * call saveOrder. saveOrder numbers the rows by their current positions, posts them, and finishes
 * the activity from the request callback.
 */
package com.zendeto.app.oil.pay.nosense

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.KeyEvent
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespPaySortList
import com.zendeto.app.oil.data.rec.SortPayBean
import com.zendeto.app.oil.data.req.ReqSaveNoSensePayListBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import kotlinx.android.synthetic.main.activity_deduction_order.*

class DeductionOrderActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deduction_order)
        setCommTitle("扣款顺序")
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list, and getDeductionOrder fills it later. Each row
        // shows only the item's payName.
        recyclerView.adapter = object : BaseItemDraggableAdapter<SortPayBean, BaseViewHolder>(
            R.layout.deduction_order_rc_item, ArrayList()
        ) {
            override fun convert(helper: BaseViewHolder?, item: SortPayBean?) {
                helper?.setText(R.id.itemNameTv, item?.payName)
            }
        }
        (recyclerView.adapter as BaseItemDraggableAdapter<*, *>).setEnableLoadMore(false)
        // The callback is built on the adapter, so dragging moves items inside the adapter's data
        // list, which saveOrder reads later. The same ItemTouchHelper is passed to enableDragItem
        // and is attached to the RecyclerView at the end of setup.
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(recyclerView.adapter as BaseItemDraggableAdapter<*, *>)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        (recyclerView.adapter as BaseItemDraggableAdapter<*, *>).setOnItemClickListener { adapter, view, position ->
           ivPop.visibility = View.GONE
        }
        (recyclerView.adapter as BaseItemDraggableAdapter<*, *>).enableDragItem(itemTouchHelper, R.id.itemRootView, true)
        (recyclerView.adapter as BaseItemDraggableAdapter<*, *>).setOnItemDragListener(object : OnItemDragListener {
            // Starting a drag hides the hint image, as row clicks and clicks on llRoot also do.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                ivPop.visibility = View.GONE
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)
        getDeductionOrder()
        llRoot.setOnClickListener {
            ivPop.visibility = View.GONE
        }
    }

    // The order is sent before the base back handling runs.
    override fun onBack(v: View?) {
        saveOrder()
        super.onBack(v)
    }

    // Returning true stops the default back behaviour. The screen then closes only when
    // saveOrder's request callback calls finish.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断是否按了返回键
            saveOrder()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 扣款顺序
     */
    private fun getDeductionOrder() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqNoSensePayOrderList(UserIdBean(),
            object : WebDataSubscriber<RespPaySortList>() {
                override fun onSuccess(t: ResponseBean?, w: RespPaySortList?) {
                    dismissNetworkDialog()
                    // The list is sorted in place by ascending sort, and only when it has more
                    // than one item. For example, sort values 3, 1, 2 become 1, 2, 3 before the
                    // same list is handed to the adapter.
                    w?.paySortList?.takeIf {
                        it.size > 1
                    }?.sortBy {
                        it.sort
                    }
                    w?.paySortList?.apply {
                        (recyclerView.adapter as BaseItemDraggableAdapter<SortPayBean, BaseViewHolder>).replaceData(
                            this
                        )
                    }
                    // The constant is written first, so a null response or a null flag just leaves
                    // the hint image hidden.
                    if ("1" == w?.isShow) {
                        ivPop.visibility = View.VISIBLE
                    }
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    toastShort(e?.errorMessage)
                }

            }
        )
    }

    private fun saveOrder() {
        // The list is read straight from the adapter, so it reflects any reordering done by
        // dragging.
        val data = (recyclerView.adapter as BaseItemDraggableAdapter<SortPayBean, BaseViewHolder>).data as ArrayList<SortPayBean>
        // Sort values become 1-based positions: the top row gets 1 and the third row gets 3,
        // whatever values the server sent.
        data.forEachIndexed { index, sortPayBean ->
            sortPayBean.sort = index + 1
        }
        val reqBean = ReqSaveNoSensePayListBean()
        reqBean.paySortList = data
        RetrofitClientProxy.getInstance()
            .reqSaveNoSensePayOrderList(reqBean, object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                    // The activity finishes after the save request returns, whether it succeeded
                    // or not. On error, a toast shows the message first.
                    finish()
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    toastShort(e?.errorMessage)
                    finish()
                }

            })
    }
}
