/*
 * Renders coupons as an expandable list in which each coupon is one group row with exactly one
 * child row. Callers pass the data through refreshData, which also stores the Context used for
 * resources and navigation, and a type string that picks one of three ways to fill the group row.
 * The group row shows the name, amount, range type and oil label, plus either dates or a
 * remaining-validity text depending on type. The child row lists the coupon's rules as bullets and
 * has a button that opens FindGasListActivity with the coupon's range. Both row kinds reuse
 * recycled views through view holders kept in the view's tag.
 */
package com.zendeto.app.oil.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendeto.app.oil.R;
import com.zendeto.app.oil.data.rec.CouponListBean;
import com.zendeto.app.oil.home.FindGasListActivity;
import com.zendeto.framework.app.util.Util;

import java.util.ArrayList;

public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Set only by refreshData. Both getGroupView and the child click handler read it, so
     * refreshData must run before any row is drawn.
     */
    private Context mcontext;

    /**
     * Backing data: its size is the group count and each index is a groupPosition. It starts
     * empty, so before refreshData the list has zero groups.
     */
    public ArrayList<CouponListBean> couponList = new ArrayList<>();
    /**
     * Picks the group layout. "1" shows start and end times, "2" hides them and shows the
     * remaining-validity text, and "3" draws the row with the failure background and a status
     * icon. Any other value leaves those parts as inflated or recycled. It must be non-null once
     * groups exist, because getGroupView calls equals on it.
     */
    private String type;

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * on the next redraw. notifyDataSetChanged makes the attached view rebuild its rows from the
     * new data.
     */
    public void refreshData(Context mcontext, ArrayList<CouponListBean> couponList, String type) {
        this.mcontext = mcontext;
        this.couponList = couponList;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group has a single child, so this is always 0.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean arg2, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Inflates and looks up views only when no recycled view is given. Otherwise the holder
        // stored in the tag supplies the same views without findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
            holder = new ChildViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.expand_child);
            holder.tvToOilList = (TextView) convertView.findViewById(R.id.tvToOilList);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Joins the rules as bullet lines, each ending in a newline. Rules ["A", "B"] give "●
        // A\n●  B\n", and an empty rule list leaves the text empty.
        StringBuffer b = new StringBuffer();
        for (String rule : couponList.get(groupPosition).getCouponRule()) {
            b.append("●  " + rule + "\n");
        }
        holder.tvTitle.setText(b.toString());//换行
        // The listener is set on every bind, not only at inflation, so a recycled view captures
        // the current groupPosition instead of the one it was first built for.
        holder.tvToOilList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the coupon's range as the "CouponRange" extra and starts the activity
                // from the Context given to refreshData.
                Intent intent = new Intent(mcontext, FindGasListActivity.class);
                intent.putExtra("CouponRange", couponList.get(groupPosition).getCouponRange());
                mcontext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per coupon, so three coupons with all groups expanded yield six rows.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return couponList.size();
    }

    @Override
    public int getGroupCount() {
        return couponList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The two-argument getDrawable(int, Theme) used below needs API 21, which this annotation
     * declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partent_item, parent, false);
            holder = new GroupViewHolder();
            holder.rlParentBg = (RelativeLayout) convertView.findViewById(R.id.rlParentBg);
            holder.couponTitle = (TextView) convertView.findViewById(R.id.couponTitle);
            holder.tvCouponAmount = (TextView) convertView.findViewById(R.id.tvCouponAmount);
            holder.tvUseType = (TextView) convertView.findViewById(R.id.tvUseType);
            holder.llLeft = (LinearLayout) convertView.findViewById(R.id.llLeft);
            holder.tvStartTime = (TextView) convertView.findViewById(com.cyvebex.app.oil.R.id.tvStartTime);
            holder.tvEndTime = (TextView) convertView.findViewById(com.cyvebex.app.oil.R.id.tvEndTime);
            holder.tvRule = (TextView) convertView.findViewById(R.id.tvRule);
            holder.flType = (FrameLayout) convertView.findViewById(R.id.flType);
            holder.tvOilType = (TextView) convertView.findViewById(R.id.tvOilType);
            holder.tvSurplus = (TextView) convertView.findViewById(R.id.tvSurplus);
            holder.ivFailure = (ImageView) convertView.findViewById(R.id.ivFailure);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Expanded and collapsed rows differ in background and in the arrow drawable at the end of
        // the rule text. Both branches set them, so a recycled row never keeps the other state.
        if (isExpanded) {
            holder.rlParentBg.setBackgroundResource(R.mipmap.coupons_unfold_bg);
            Drawable drawable = mcontext.getResources().getDrawable(R.mipmap.coupons_an_button,
                    null);
            holder.tvRule.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            holder.rlParentBg.setBackgroundResource(R.mipmap.coupons_normal_bg);
            Drawable drawable = mcontext.getResources().getDrawable(R.mipmap.coupons_shrinkage_button,
                    null);
            holder.tvRule.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        }
        holder.couponTitle.setText(couponList.get(groupPosition).getCouponName());
        // reduceCost is passed through Util.formatFen2Yuan before display.
        holder.tvCouponAmount.setText(Util.formatFen2Yuan(couponList.get(groupPosition).getReduceCost()));
        holder.tvUseType.setText(couponList.get(groupPosition).getRangeTypeString());

        // The three type branches are separate ifs, but they compare against distinct values, so
        // at most one runs per row.
        if (type.equals("1")) {
            // Oil types "2" and "3" show the label frame with its text; any other value hides the
            // frame.
            if (couponList.get(groupPosition).getOilType().equals("2")) {
                holder.flType.setVisibility(View.VISIBLE);
                holder.tvOilType.setText("汽油专用券");
            } else if (couponList.get(groupPosition).getOilType().equals("3")) {
                holder.flType.setVisibility(View.VISIBLE);
                holder.tvOilType.setText("柴油专用券");
            } else {
                holder.flType.setVisibility(View.GONE);
            }
            // Use types "1" and "2" pick the left background. Any other value keeps whatever
            // background the view already had.
            if (couponList.get(groupPosition).getUseType().equals("1")) {
                holder.llLeft.setBackgroundResource(R.mipmap.coupons_consumption_bg);
            } else if (couponList.get(groupPosition).getUseType().equals("2")) {
                holder.llLeft.setBackgroundResource(R.mipmap.coupons_top_up_bg);
            }

            holder.tvStartTime.setText(couponList.get(groupPosition).getStartTime());
            holder.tvEndTime.setText(couponList.get(groupPosition).getEndTime());
        }
        if (type.equals("2")) {
            if (couponList.get(groupPosition).getOilType().equals("2")) {
                holder.flType.setVisibility(View.VISIBLE);
                holder.tvOilType.setText("汽油专用券");
            } else if (couponList.get(groupPosition).getOilType().equals("3")) {
                holder.flType.setVisibility(View.VISIBLE);
                holder.tvOilType.setText("柴油专用券");
            } else {
                holder.flType.setVisibility(View.GONE);
            }
            if (couponList.get(groupPosition).getUseType().equals("1")) {
                holder.llLeft.setBackgroundResource(R.mipmap.coupons_consumption_bg);
            } else if (couponList.get(groupPosition).getUseType().equals("2")) {
                holder.llLeft.setBackgroundResource(R.mipmap.coupons_top_up_bg);
            }

            // INVISIBLE keeps the start-time slot's space in the layout, while GONE removes the
            // end time entirely.
            holder.tvStartTime.setVisibility(View.INVISIBLE);
            holder.tvEndTime.setVisibility(View.GONE);
            holder.tvSurplus.setVisibility(View.VISIBLE);
            holder.tvSurplus.setText(couponList.get(groupPosition).getValidTime());
        }
        if (type.equals("3")) {
            // Here oil type "1" hides the frame but keeps its space. Oil types "2" and "3" also
            // give the label frame the failure-style background.
            if (couponList.get(groupPosition).getOilType().equals("1")) {
                holder.flType.setVisibility(View.INVISIBLE);
            } else if (couponList.get(groupPosition).getOilType().equals("2")) {
                holder.flType.setVisibility(View.VISIBLE);
                holder.flType.setBackgroundResource(R.mipmap.coupons_lose_label_bg);
                holder.tvOilType.setText("汽油专用券");
            } else if (couponList.get(groupPosition).getOilType().equals("3")) {
                holder.flType.setVisibility(View.VISIBLE);
                holder.flType.setBackgroundResource(R.mipmap.coupons_lose_label_bg);
                holder.tvOilType.setText("柴油专用券");
            }
            // Rows of this type always get the failure background, whatever their use type.
            holder.llLeft.setBackgroundResource(R.mipmap.coupons_failure_bg);
            holder.tvStartTime.setText(couponList.get(groupPosition).getStartTime());
            holder.tvEndTime.setText(couponList.get(groupPosition).getEndTime());
            holder.ivFailure.setVisibility(View.VISIBLE);
            // Statuses "3", "4" and "5" pick the used, overdue and invalid icons. Any other status
            // leaves the icon the view already showed.
            if (couponList.get(groupPosition).getCouponStatus().equals("3")) {//已使用
                holder.ivFailure.setImageResource(R.mipmap.coupons_failure_use);
            } else if (couponList.get(groupPosition).getCouponStatus().equals("4")) {//已过期
                holder.ivFailure.setImageResource(R.mipmap.coupons_failure_overdue);
            } else if (couponList.get(groupPosition).getCouponStatus().equals("5")) {//已失效
                holder.ivFailure.setImageResource(R.mipmap.coupons_failure_failure);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come straight from positions, as returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row reports itself selectable.
        return true;
    }

    /**
     * Caches the group row's views. getGroupView stores it as the row's tag so recycled rows skip
     * the lookups.
     */
    static class GroupViewHolder {
        RelativeLayout rlParentBg;//背景
        TextView couponTitle;//标题
        TextView tvCouponAmount;//金额
        TextView tvUseType;//类型
        LinearLayout llLeft;//优惠券左边背景
        TextView tvStartTime;//开始时间
        TextView tvEndTime;//结束时间
        TextView tvRule;//优惠券规则
        FrameLayout flType;//标签布局
        TextView tvOilType;//标签类型
        TextView tvSurplus;//失效时间
        ImageView ivFailure;//失效图标
    }

    /**
     * Caches the child row's rules text and the button that opens FindGasListActivity.
     */
    static class ChildViewHolder {
        TextView tvTitle;
        TextView tvToOilList;//去加油
    }

}
