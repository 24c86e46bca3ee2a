package com.zendeto.app.oil.message

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.MsgItem
import com.zendeto.app.oil.data.rec.MsgListBean
import com.zendeto.app.oil.data.req.ReqMsgListBean
import com.zendeto.app.oil.view.PageLoadHelper
import com.zendeto.framework.app.base.BasePageViewActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity : BasePageViewActivity() {

    var mgsType = 1 //1 消息中心  2.系统通知  3.消费通知 4加油通知
    private lateinit var pullToRefreshAdapter: BaseQuickAdapter<MsgItem, BaseViewHolder>
    private var arrayList: MutableList<MsgItem> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        mgsType = intent.getIntExtra("data", 1)
        var title = ""
        when (mgsType) {
            1 -> title = "消息中心"
            2 -> title = "系统通知"
            3 -> title = "消费通知"
            4 -> title = "加油通知"
            else -> title = "消息中心"
        }
        setCommTitle(title)
        initAdapter()
        initPageLoadHelper()
    }

    override fun initPageLoadHelper() {
        pageLoadHelper = (object : PageLoadHelper(findViewById(R.id.swipeLayout), pullToRefreshAdapter) {
            override fun queryPage(page: Int) {
                this@MessageListActivity.queryPage(page)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        pageLoadHelper.onRefresh()
    }

    private fun initAdapter() {

        recyclerView2.layoutManager = LinearLayoutManager(this)

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.recycler_view_divider_line_drawable)?.let { divider.setDrawable(it) }
        recyclerView2.addItemDecoration(divider)

        pullToRefreshAdapter = object : BaseQuickAdapter<MsgItem, BaseViewHolder>(R.layout.activity_message_item, arrayList) {
            override fun convert(viewHolder: BaseViewHolder?, item: MsgItem?) {
                viewHolder?.setText(R.id.message_center_item_title, item?.title)
                viewHolder?.setText(R.id.message_center_item_date, item?.time)
                viewHolder?.setText(R.id.message_center_item_detail, item?.briefInfo)


                if ("1" == item?.status ?: null){
                    viewHolder?.setVisible(R.id.msg_red_dot, false)

                }else{
                    viewHolder?.setVisible(R.id.msg_red_dot, true)
                }

            }
        }

        pullToRefreshAdapter.setOnLoadMoreListener(this, recyclerView2)
        swipeLayout.setOnRefreshListener(this)
        recyclerView2.adapter = pullToRefreshAdapter

        recyclerView2.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.getItem(position)
                if (bean is MsgItem) {
                    val msgId: String? = bean.msgId ?: null
                    if (!TextUtils.isEmpty(msgId)) {

                        val i = Intent(this@MessageListActivity, MessageDetailActivity::class.java)
                        i.putExtra("seqId", msgId)
                        startActivity(i)
                    } else {
                        toastShort("数据ID异常")
                    }
                }
            }
        })
    }

    override fun queryPage(page: Int) {

        swipeLayout.visibility = View.VISIBLE
        tv_empty_page2.visibility = View.GONE

        val bean = ReqMsgListBean(SpManager.getInstance().userPreferences.loginId, null, mgsType, page)
        RetrofitClientProxy.getInstance().reqMsgList(bean, object : WebDataSubscriber<MsgListBean>() {
            override fun onSuccess(t: ResponseBean?, w: MsgListBean?) {
                w?.let {
                    pageLoadHelper.showInfo(it.totalPage!!, it.returnData)
                    if (it.totalCount!! <= 0) {
                        swipeLayout.visibility = View.GONE
                        tv_empty_page2.visibility = View.VISIBLE
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                pageLoadHelper?.let {
                    it.loadDataFail()
                }
                toastShort(e?.errorMessage)
            }
        })
    }
}
