/*
 * Shows two coupon fragments in a ViewPager under a TabLayout of custom tab views, and keeps the
 * two in step in both directions. onCreate adds the tabs through addTab, links tab selection to
 * the current page and page selection to the tab indicator, then attaches the adapter and styles
 * the first tab. changTabSelected restyles every tab's custom title by position, and the title-bar
 * text opens FailureCouponActivity.
 */
package com.zendeto.app.oil.personal.gift

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseFragmentActivity

import kotlinx.android.synthetic.main.activity_bill_list_fragment.*
import kotlinx.android.synthetic.main.custom_tab_item_layout.view.*

class GiftListFragmentActivity : BaseFragmentActivity() {

    // The pager adapter receives this list, so page i shows list[i]; its two entries match the two
    // tabs added in onCreate by position.
    val list:List<Fragment> = listOf(GasolineTicketFragment(), DieselTicketFragment())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bill_list_fragment)
        setCommTitle("优惠券")

        title_tv_amount.visibility = View.VISIBLE
        title_tv_amount.text = "失效券"
        title_tv_amount.setOnClickListener {
            val intent = Intent(this,FailureCouponActivity::class.java)
            startActivity(intent)
        }

        // Tabs are added in the same order as the fragments in list, so a tab's position is also
        // its page index.
        addTab("全部")
        addTab("即将失效")

        // With two pages, a limit of 2 keeps both fragments alive off screen, so switching tabs
        // does not rebuild either one.
        viewPager.offscreenPageLimit = 2

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(tab != null){
                    // Setting currentItem triggers onPageSelected below, which restyles the tabs a
                    // second time with the same colors.
                    viewPager.currentItem = tab.position
                    changTabSelected(tab.position)
                }
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                // setScrollPosition moves the indicator without selecting the tab, so the tab
                // listener does not run on swipes; the restyling has to happen here.
                tabLayout.setScrollPosition(position, 0f, true)
                changTabSelected(position)
            }
        })

        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, list)
        // The tabs were added before the listener was registered, so the first tab's automatic
        // selection never reached onTabSelected and is styled directly here.
        if(tabLayout.tabCount > 0){
            changTabSelected(0)
        }
    }

    /**
     * 修改tab选项
     * @param position
     */
    private fun changTabSelected(position:Int) {
        // Walks every tab and gives the one at position the dark title color and the rest the
        // light one; for example, position 1 colors tab 0 #999999 and tab 1 #333333. A tab without
        // a custom view returns early, which leaves the tabs after it unstyled.
        val count = tabLayout.tabCount
        for(index in 0 until count){
            val tab = tabLayout.getTabAt(index) ?: return
            val tabItemView = tab.customView ?: return
            val tabItemTitleTv = tabItemView.findViewById<View>(R.id.tabItemTitleTv) as TextView
            val tabItemIndicatorView = tabItemView.findViewById<View>(R.id.tabItemIndicatorView)
            if(index == position){
                tabItemTitleTv.setTextColor(Color.parseColor("#333333"))
                tabItemIndicatorView.visibility = View.GONE
            } else {
                tabItemTitleTv.setTextColor(Color.parseColor("#999999"))
                tabItemIndicatorView.visibility = View.GONE
            }
        }
    }

    private fun addTab(title:String){
        val tab = tabLayout.newTab()
        // Each tab gets its own inflated view, and changTabSelected later finds the title and
        // indicator views inside it by id.
        val tabItemView = View.inflate(this, R.layout.custom_tab_item_layout, null)
        tabItemView.tabItemTitleTv.text = title
        tab.customView = tabItemView
        tabLayout.addTab(tab)
    }

    // FragmentPagerAdapter calls getItem only for positions whose fragment is not already in the
    // fragment manager, so these list instances are the pages.
    class ViewPagerAdapter(fm: FragmentManager?, var list:List<Fragment>) :
            FragmentPagerAdapter(fm) {

        override fun getItem(p0: Int): Fragment {
            return list.get(p0)
        }

        override fun getCount(): Int {
            return list.size
        }
    }
}
