/*
 * Binds each gas station row in the navigation bottom sheet list, filling name, distance, star
 * rating, up to two coupon labels, a discount badge, the logo and a services or address line.
 * Every view is reset before it is filled because BaseQuickAdapter reuses rows, so a recycled row
 * does not keep the previous station's values. Clicks call back into the owning
 * NavigationFragment: the route area switches it to navigation mode and the row body focuses the
 * station's map marker. The service icons use fontIconTypeface, which the fragment holds and
 * GasQuerySubscriber sets before it hands the list over.
 */
package com.zendeto.app.oil.navigation

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.zendeto.app.oil.GlideRequestOptions
import com.zendeto.app.oil.data.rec.NavigationBean
import com.zendeto.framework.app.util.Util
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvebex.app.oil.R

/**
 * The fragment supplies the layout inflater, the icon font, the Glide lifecycle and the mode
 * callbacks used by convert.
 */
class BottomSheetAdapter(private val fragment: NavigationFragment, layoutResId: Int, data: List<NavigationBean>) : BaseQuickAdapter<NavigationBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: NavigationBean?) {
        helper?.setText(R.id.gasNameTv, item?.fullName)
        // range is truncated to whole units before formatting, and a null item or range leaves the
        // distance text empty.
        val distance = item?.range?.toInt()?.let { AMapUtil.getFriendlyLength(it) } ?: ""
        helper?.setText(R.id.distanceTv, distance.toString())
        // The rating is reset to zero first. voteSum is a string and replaces the rating only when
        // it is non-empty and passes Util.isNumeric, so "4.5" sets 4.5 while "n/a" keeps zero.
        var rating = helper?.getView<RatingBar>(R.id.gasStarBar1)
        rating?.rating = 0f
        item?.voteSum?.let {
            if (!TextUtils.isEmpty(it) && Util.isNumeric(it)) {
                rating?.rating = it.toFloat()
            }
        }
        val giftLayoutTv = helper?.getView<ViewGroup>(R.id.giftLayout)
        val giftTv1 = helper?.getView<TextView>(R.id.giftTv1)
        val giftTv2 = helper?.getView<TextView>(R.id.giftTv2)
        // Start from an empty, hidden state, because the layout becomes visible only for a
        // non-empty coupon list.
        giftLayoutTv?.visibility = View.INVISIBLE
        giftTv1?.text = ""
        giftTv2?.text = ""
        var giftVisable1 = View.GONE
        var giftVisable2 = View.GONE
        giftTv1?.visibility = View.GONE
        giftTv2?.visibility = View.GONE
        if (item?.coupon_Val != null) {
            if (item.coupon_Val.isNotEmpty() && giftLayoutTv != null) {
                giftLayoutTv.visibility = View.VISIBLE
            }
            // One coupon shows only the first label, and two or more show both. Entries past the
            // second are never displayed.
            if (item.coupon_Val.size == 1) {
                giftVisable1 = View.VISIBLE
                giftVisable2 = View.GONE
            }
            if (item.coupon_Val.size >= 2) {
                giftVisable1 = View.VISIBLE
                giftVisable2 = View.VISIBLE
            }
        }
        giftTv1?.visibility = giftVisable1
        giftTv2?.visibility = giftVisable2
        // Only indices 0 and 1 are written, one to each label.
        item?.coupon_Val?.let {
            it.forEachIndexed { index, s ->
                if (index == 0) {
                    giftTv1?.text = s
                } else if (index == 1) {
                    giftTv2?.text = s
                }
            }
        }

        val discountTv = helper?.getView<TextView>(R.id.discountTv)
        val discountBgIv = helper?.getView<View>(R.id.discountBgIv)
        discountBgIv?.visibility = View.INVISIBLE
        discountTv?.visibility = View.INVISIBLE
        // The badge appears only when lessType is "1" and the formatted price is non-empty.
        if (item?.lessType == "1") {
            val disCount = Util.formatDot(item?.less_Val?.price, 1)
            discountTv?.text = disCount
            if (!TextUtils.isEmpty(discountTv?.text)) {
                discountTv?.visibility = View.VISIBLE
                discountBgIv?.visibility = View.VISIBLE

                //(干折)
                val disCountStr: String = disCount + "折"
                // If the formatted price is "8.5", the text becomes "8.5折" with length 4.
                // Characters 0 to 3 get 13dp and the final character gets 10dp.
                val disCountSpan = SpannableString(disCountStr)
                val span1 = AbsoluteSizeSpan(13, true)
                disCountSpan.setSpan(span1, 0, disCountStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val span2 = AbsoluteSizeSpan(10, true)
                disCountSpan.setSpan(span2, disCountStr.length - 1, disCountStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                discountTv?.text = disCountSpan
                discountTv?.movementMethod = LinkMovementMethod.getInstance()
            }
        }
       // Navigation mode is entered only when both coordinates are present. Otherwise the click
       // does nothing.
       helper?.getView<View>(R.id.routeClickLayout)?.setOnClickListener {
            if (!TextUtils.isEmpty(item?.location_x) && !TextUtils.isEmpty(item?.location_y)) {
                fragment.navModeUi(item!!)
            }
        }

        if (!TextUtils.isEmpty(item?.logo)) {
            if (helper?.getView<View>(R.id.gasLogoIv) != null) {
                // logo is a path appended to a fixed host prefix. Glide is bound to the fragment,
                // so the load follows the fragment's lifecycle.
                val url = "https://gas.example${item?.logo}"
                Glide.with(fragment)
                        .load(url)
                        .apply(GlideRequestOptions.gasOptions)
                        .into(helper?.getView<ImageView>(R.id.gasLogoIv)!!)
            }
        } else {
            // With no logo path, the default image is set explicitly so a recycled row does not
            // show another station's logo.
            helper?.getView<ImageView>(R.id.gasLogoIv)?.setImageResource(R.mipmap.default_logo)
        }
        helper?.getView<View>(R.id.nearbyRootLayout)?.setOnClickListener {
            if (!TextUtils.isEmpty(item?.location_x) && !TextUtils.isEmpty(item?.location_y)) {
                // location_y is used as latitude and location_x as longitude, matching the marker
                // positions built in GasQuerySubscriber.
                val gasMarker = fragment.findMarker(LatLng(item!!.location_y.toDouble(), item.location_x.toDouble()))
                gasMarker?.showInfoWindow()
                fragment.locationModeUi(item)
            }
        }

        var addressTv = fragment.layoutInflater.inflate(R.layout.gas_address_tv_layout, null) as TextView
        val otherServiceLayoutTv = helper?.getView<ViewGroup>(R.id.otherServiceLayout)
        // Clears the views added to this recycled row earlier, before new ones are added.
        otherServiceLayoutTv?.removeAllViewsInLayout()
        // Without services, the row shows the address label and a single address view.
        if (item?.service == null || item.service.isEmpty()) {
            helper?.setText(R.id.labelTv, "油站地址：")
            addressTv.text = item?.location
            otherServiceLayoutTv?.addView(addressTv)
        } else {
            helper?.setText(R.id.labelTv, "我们的服务：")
            item.service.forEachIndexed { index, info ->
                if (index > 3) return
                val lineView = fragment.layoutInflater.inflate(R.layout.icon_font_line_tv_layout, null)
                addressTv = fragment.layoutInflater.inflate(R.layout.icon_font_tv_layout, null) as TextView
                if (fragment.fontIconTypeface != null) {
                    addressTv.typeface = fragment.fontIconTypeface
                }
                // Each service code is parsed as HTML, using the overload that takes a flag from
                // API 24 (N) onward.
                addressTv.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(info.code, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(info.code)
                }
                val lp1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                otherServiceLayoutTv?.addView(addressTv, lp1)
                // A divider follows every shown entry except the last. With six services, dividers
                // follow indices 0, 1 and 2; with three services, only 0 and 1.
                if (index < item.service.size - 1 && index < 3) {
                    val lp2 = LinearLayout.LayoutParams(Util.dip2px(fragment.activity, 1F), Util.dip2px(fragment.activity, 16F)).apply {
                        marginStart = Util.dip2px(fragment.activity, 8F)
                        marginEnd = Util.dip2px(fragment.activity, 8F)
                    }
                    otherServiceLayoutTv?.addView(lineView, lp2)
                }
            }
        }
    }
}
