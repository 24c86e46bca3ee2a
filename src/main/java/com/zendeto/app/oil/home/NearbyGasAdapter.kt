/*
 * Binds each NavigationBean of HomeFragment's nearby station list into a recycled row: name,
 * distance, stars, gift texts, discount badge, logo, and either service icons or the address.
 * Because rows are reused, every part is first reset to hidden or empty and then filled from the
 * item. The first data entry also gets a nearest-distance label and the pay button image. The
 * fragment supplies the inflater, icon typeface, activity and Glide scope.
 */
package com.zendeto.app.oil.home

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.app.oil.navigation.AMapUtil
import com.zendeto.framework.app.util.Util
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvebex.app.oil.R

class NearbyGasAdapter(val fragment: HomeFragment, layoutResId: Int, data: MutableList<NavigationBean>?) :
        BaseQuickAdapter<NavigationBean, BaseViewHolder>(layoutResId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: NavigationBean?) {
        helper?.setText(R.id.gasNameTv, item?.fullName)
        //设置距离
        val formatDistance = item?.range?.let { AMapUtil.getFriendlyLength(it.toInt()) } ?: "" //直接返回换算好的字符串
        helper?.setText(R.id.distanceTv, formatDistance.toString())
        //首个油站距离
        if (item != null && data.indexOf(item) == 0) {
            helper?.setText(R.id.distanceTv, "距离最近  $formatDistance")
            helper?.setImageResource(R.id.ivAKeyPay, R.mipmap.home_payment_btn)
        } else {
            helper?.getView<ImageView>(R.id.ivAKeyPay)?.setImageDrawable(null)
        }
        //设置星星
        val setRating = helper?.getView<RatingBar>(R.id.gasStarBar1)
        // Only a non-empty numeric voteSum sets the stars, e.g. "4.5" gives 4.5; anything else
        // leaves 0.
        setRating?.rating = 0f
        val vote = item?.voteSum
        if (!TextUtils.isEmpty(vote) && Util.isNumeric(vote)) {
            val star = vote!!.toFloat()
            setRating?.rating = star
        }
        // 礼包Layout
        val giftLayout = helper?.getView<ViewGroup>(R.id.giftLayout)
        val giftTv1 = helper?.getView<TextView>(R.id.giftTv1)
        val giftTv2 = helper?.getView<TextView>(R.id.giftTv2)
        giftLayout?.visibility = View.INVISIBLE
        giftTv1?.text = ""
        giftTv2?.text = ""
        giftTv1?.visibility = View.GONE
        giftTv2?.visibility = View.GONE
        // Null or empty coupons hide the layout, one coupon shows giftTv1, and two or more show
        // both; the loop below fills only the first two entries.
        if (!item?.coupon_Val.isNullOrEmpty()) {
            giftLayout?.visibility = View.VISIBLE
        }
        if (item?.coupon_Val?.size == 1) {
            giftTv1?.visibility = View.VISIBLE
            giftTv2?.visibility = View.GONE
        }
        if ((item?.coupon_Val?.size ?: 0) >= 2) {
            giftTv1?.visibility = View.VISIBLE
            giftTv2?.visibility = View.VISIBLE
        }
        item?.coupon_Val?.forEachIndexed { index, s ->
            when (index) {
                0 -> {
                    giftTv1?.text = s
                }
                1 -> {
                    giftTv2?.text = s
                }
            }
        }
        // 折扣
        val pricetv = helper?.getView<TextView>(R.id.discountTv)
        val discountBgIv = helper?.getView<View>(R.id.discountBgIv)
        discountBgIv?.visibility = View.INVISIBLE
        pricetv?.visibility = View.INVISIBLE
        // The badge is shown only when lessType is "1" and the formatted less_Val price gives
        // non-empty text.
        if (item?.lessType == "1") {
            val price = Util.formatDot(item?.less_Val?.price, 1)
            pricetv?.text = price
            if (!TextUtils.isEmpty(pricetv?.text)) {
                pricetv?.visibility = View.VISIBLE
                discountBgIv?.visibility = View.VISIBLE
                val gasprice = price + "折"
                val spannableString1 = SpannableString(gasprice)
                // The number gets 13dp and the trailing 折 gets 10dp: in "8.5折", 13dp covers 0..3
                // and 10dp covers 3..4.
                spannableString1.setSpan(
                        AbsoluteSizeSpan(13, true),
                        0,
                        gasprice.length - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString1.setSpan(
                        AbsoluteSizeSpan(10, true),
                        gasprice.length - 1,
                        gasprice.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                pricetv?.text = spannableString1
                pricetv?.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        //设置点击拆线路图事件
        helper?.getView<View>(R.id.routeClickLayout)
                ?.setOnClickListener(RouteClickListener(this, item))
        // A logo path is appended to a fixed host and loaded with gasOptions in the fragment's
        // lifecycle; an empty path shows default_logo.
        if (!TextUtils.isEmpty(item?.logo)) {
            if (helper?.getView<View>(R.id.gasLogoIv) != null) {
                Glide.with(fragment)
                        .load("https://g.example" + item?.logo)
                        .apply(GlideRequestOptions.gasOptions)
                        .into(helper.getView<ImageView>(R.id.gasLogoIv)!!)
            }
        } else {
            helper?.getView<ImageView>(R.id.gasLogoIv)?.setImageResource(R.mipmap.default_logo)
        }
        val otherServiceLayout = helper?.getView<ViewGroup>(R.id.otherServiceLayout)
        // The container is cleared on each bind because it still holds views from the row's
        // previous item.
        otherServiceLayout?.removeAllViewsInLayout()
        val gasTextView = fragment.layoutInflater.inflate(R.layout.gas_address_tv_layout, null) as TextView
        if (item != null && !item.service.isNullOrEmpty()) {
            helper?.setText(R.id.labelTv, "我们的服务：")
            // Only indexes 0 to 3 get icons. A 1x16dp separator with 8dp side margins follows each
            // icon except after the last service and the fourth icon: six services give four icons
            // and three separators, and two give two icons and one separator.
            item.service.forEachIndexed { index, gasserviceBean ->
                if (index <= 3) {
                    val spit = fragment.layoutInflater.inflate(R.layout.icon_font_line_tv_layout, null)
                    val otherServiceTv = fragment.layoutInflater.inflate(R.layout.icon_font_tv_layout, null) as TextView
                    val contentLP = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    if (fragment.fontIconTypeface != null) {
                        otherServiceTv.typeface = fragment.fontIconTypeface
                    }
                    // The code is parsed as HTML, with the legacy flag on API 24 and up, and drawn
                    // in the fragment's icon typeface when it has one.
                    otherServiceTv.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(gasserviceBean.code, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(gasserviceBean.code)
                    }
                    otherServiceLayout?.addView(otherServiceTv, contentLP)
                    if (index < item.service.size - 1 && index < 3) {
                        val spitLP = LinearLayout.LayoutParams(
                                Util.dip2px(fragment.activity, 1f),
                                Util.dip2px(fragment.activity, 16f)
                        )
                        spitLP.marginStart = Util.dip2px(fragment.activity, 8f)
                        spitLP.marginEnd = Util.dip2px(fragment.activity, 8f)
                        otherServiceLayout?.addView(spit, spitLP)
                    }
                }
            }
        } else {
            // Without services, the label switches to the address, and the item's location, or
            // empty text, fills the inflated address view.
            helper?.setText(R.id.labelTv, "油站地址：")
            gasTextView.text = item?.location ?: ""
            otherServiceLayout?.addView(gasTextView)
        }
    }

}
