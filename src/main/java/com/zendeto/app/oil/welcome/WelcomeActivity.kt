/*
 * Shows a three-page image intro in a ViewPager and moves on to SplashActivity when the skip text
 * or the guide text is tapped. onCreate builds the pages and wires up the listeners.
 * pageChangeListener reads pageIds to show guideTv only on the last page, and onDestroy detaches
 * that listener.
 */
package com.zendeto.app.oil.welcome

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.splash.SplashActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.sharedpreferences.SpManager

class WelcomeActivity : BaseActivity() {
    private var pageIds: MutableList<ImageView>  = mutableListOf<ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // This flag is set each time the screen is created, before any page is shown.
        SpManager.getInstance().userPreferences.isFirst = true

        // Each page is inflated with no parent because MyPagerAdapter adds it to the ViewPager
        // itself, and addView throws for a view that already has a parent.
        val one_img :ImageView = layoutInflater.inflate(R.layout.welcome_page_item, null) as ImageView
        val two_img :ImageView = layoutInflater.inflate(R.layout.welcome_page_item, null) as ImageView
        val three_img :ImageView = layoutInflater.inflate(R.layout.welcome_page_item, null) as ImageView

        one_img.setImageResource(R.mipmap.welcome_page_1)
        two_img.setImageResource(R.mipmap.welcome_page_2)
        three_img.setImageResource(R.mipmap.welcome_page_3)

        pageIds.add(one_img)
        pageIds.add(two_img)
        pageIds.add(three_img)
        val adapter : MyPagerAdapter = MyPagerAdapter(pageIds)
        val vp : ViewPager = findViewById(R.id.viewPager) as ViewPager
        vp.adapter = adapter

        (findViewById(R.id.skip_tv) as TextView).setOnClickListener{welcomeEnd(it)}
        (findViewById(R.id.guideTv) as TextView).setOnClickListener{welcomeEnd(it)}
        (findViewById(R.id.viewPager) as ViewPager).addOnPageChangeListener(pageChangeListener)
    }

    /**
     * Finishing right after the start keeps the intro off the back stack, so Back from the next
     * screen does not return here.
     */
    private fun welcomeEnd(view: View) {
        startActivity(SplashActivity::class.java);
        this.finish()
    }

    /**
     * As a property initializer, this object is built during construction, so it already exists
     * when onCreate registers it.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener  {
        override fun onPageScrollStateChanged(state: Int) {

        }
        override fun onPageScrolled( arg0:Int,  arg1:Float,  arg2:Int ) {

        }
        // This is not called for the starting page, so guideTv's initial visibility comes from the
        // layout. With three pages, only position 2 shows it.
        override fun onPageSelected( position:Int ) {
            // Show the guide button only on the last page
            if (position == pageIds.size - 1) {
                (findViewById(R.id.guideTv) as TextView).visibility = View.VISIBLE
            } else {
                (findViewById(R.id.guideTv) as TextView).visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        (findViewById(R.id.viewPager) as ViewPager).removeOnPageChangeListener(pageChangeListener)
        super.onDestroy()
    }
}
