/*
 * Opens a screen that hosts one RechargeCardListFragment in a ViewPager paired with a TabLayout.
 * The two companion starters differ only in the "type" extra, 1 or 0. onCreate reads that extra,
 * picks the title and a derived parameterType, and puts both values in a Bundle as the fragment's
 * arguments before the adapter attaches it. Listeners on the pager and on the tabs keep the
 * selected page and the selected tab at the same index.
 */
package com.zendeto.app.oil.recharge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseFragmentActivity
import kotlinx.android.synthetic.main.activity_recharge_fragment.*

class RechargeFragmentActivity : BaseFragmentActivity() {

    companion object {

        /**
         * Sends type 1, which onCreate maps to the card-list title and parameterType 2.
         */
        fun startRechargeOilCard(context: Context) {
            val intent = Intent(context, RechargeFragmentActivity::class.java)
            intent.putExtra("type", 1)
            context.startActivity(intent)
        }

        /**
         * Sends type 0, which onCreate handles the same way as a missing extra.
         */
        fun startRechargeFragmentActivity(context: Context) {
            val intent = Intent(context, RechargeFragmentActivity::class.java)
            intent.putExtra("type", 0)
            context.startActivity(intent)
        }
    }

    private var parameterType = 0//1为充值 2为我的卡列表
    private val f1 = RechargeCardListFragment()
    private val b1 = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_fragment)

        // A missing extra yields -1, which, like 0, takes the else branch and gives parameterType
        // 1.
        val type = intent.getIntExtra("type", -1)
        if (type == 1) {
            setCommTitle("我的油卡")
            parameterType = 2
        } else {
            setCommTitle("油卡充值")
            parameterType = 1
        }

        // The raw type is passed on alongside parameterType, so in the recharge case the fragment
        // receives 0 or -1 unchanged.
        b1.putInt("type", type)
        b1.putInt("parameterType", parameterType)
        f1.arguments = b1

        swipeLayout.isEnabled = false

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Mirrors a swipe onto the tab strip; with the single fragment in the adapter,
                // position is always 0.
                tabLayout.getTabAt(position)?.select()
            }
        })

        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, listOf(f1))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Takes the index from tabLayout rather than from the nullable tab argument.
                viewPager.currentItem = tabLayout.selectedTabPosition
            }

        })
    }

    class ViewPagerAdapter(fm: FragmentManager?, var list: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }
    }
}
