// Stand-in for BRVAH's BaseQuickAdapter (BaseRecyclerViewAdapterHelper 2.x) in this project,
// written from the app's calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Row order: header, data rows (or the empty view when there is no data), footer, load-more row.
 * Header and footer are LinearLayouts that hold the views given to setHeaderView/setFooterView.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    // View types of the fixed rows; data rows use getDefItemViewType
    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_EMPTY = -1003;
    private static final int TYPE_LOAD_MORE = -1004;

    private static final int LOAD_MORE_DEFAULT = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_FAIL = 2;
    private static final int LOAD_MORE_END = 3;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmpty;
    private boolean mFootAndEmpty;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnItemClickListener mOnItemClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void replaceData(Collection<? extends T> data) {
        // The caller may hand back getData() itself
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(newData);
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + start, newData.size());
        }
    }

    /** Resets the load-more state before a reload from the first page. */
    public void init() {
        setLoadMoreStatus(LOAD_MORE_DEFAULT);
    }

    // ---- header, footer, empty view ----

    public void setHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newFixedLayout(header.getContext());
        }
        setOnlyChild(mHeaderLayout, header);
    }

    public void setFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newFixedLayout(footer.getContext());
        }
        setOnlyChild(mFooterLayout, footer);
    }

    @Nullable
    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    /** Shows the view in place of the data rows while there is no data. */
    public void setWrapEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** Whether the header and footer stay visible while the empty view is shown. */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        mHeadAndEmpty = isHeadAndEmpty;
        mFootAndEmpty = isFootAndEmpty;
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getEmptyViewCount() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    private LinearLayout newFixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void setOnlyChild(LinearLayout layout, View view) {
        if (layout.getChildCount() == 1 && layout.getChildAt(0) == view) {
            return;
        }
        layout.removeAllViews();
        detach(view);
        layout.addView(view);
        notifyDataSetChanged();
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The recyclerView argument is ignored in this stub, while BRVAH keeps it as the adapter's
        // RecyclerView when none is bound yet.
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMorePosition());
        } else if (before == 0 && after == 1) {
            notifyItemInserted(getLoadMorePosition());
        }
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_MORE_DEFAULT);
    }

    public void loadMoreEnd() {
        setLoadMoreStatus(LOAD_MORE_END);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_MORE_FAIL);
    }

    /** Shows the loading state without asking the listener. */
    public void notifyLoadMoreToLoading() {
        setLoadMoreStatus(LOAD_MORE_LOADING);
    }

    private void setLoadMoreStatus(int status) {
        if (mLoadMoreStatus == status) {
            return;
        }
        mLoadMoreStatus = status;
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    private void bindLoadMoreView(TextView view) {
        if (mLoadMoreStatus == LOAD_MORE_DEFAULT) {
            // The row came into view: ask for the next page after this layout pass
            mLoadMoreStatus = LOAD_MORE_LOADING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreStatus == LOAD_MORE_LOADING && getLoadMoreViewCount() == 1) {
                        mLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
        view.setOnClickListener(null);
        view.setClickable(false);
        switch (mLoadMoreStatus) {
            case LOAD_MORE_FAIL:
                view.setText("加载失败，点击重试");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadMoreStatus(LOAD_MORE_DEFAULT);
                    }
                });
                break;
            case LOAD_MORE_END:
                view.setText("没有更多数据了");
                break;
            default:
                view.setText("正在加载...");
                break;
        }
    }

    /**
     * BRVAH lets a custom LoadMoreView be set and by default inflates a layout with a progress
     * bar; this stub always builds a plain 40dp TextView with fixed text.
     */
    private TextView newLoadMoreView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                parent.getResources().getDisplayMetrics());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(0xFF999999);
        return view;
    }

    // ---- item clicks ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Nullable
    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    // ---- RecyclerView binding ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Only sets the adapter here; BRVAH also keeps the RecyclerView for its own use and throws
        // if the adapter is bound a second time.
        recyclerView.setAdapter(this);
    }

    /** The view with viewId in the row at the given layout position, or null when that row is not laid out. */
    @Nullable
    public View getViewByPosition(RecyclerView recyclerView, int position, @IdRes int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (!(holder instanceof BaseViewHolder)) {
            return null;
        }
        return ((BaseViewHolder) holder).getView(viewId);
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            int count = 1;
            if (mHeadAndEmpty) {
                count += getHeaderLayoutCount();
            }
            if (mFootAndEmpty) {
                count += getFooterLayoutCount();
            }
            return count;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = mHeadAndEmpty && getHeaderLayoutCount() == 1;
            if (header && position == 0) {
                return TYPE_HEADER;
            }
            return position == (header ? 1 : 0) ? TYPE_EMPTY : TYPE_FOOTER;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        int index = position - headers;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        index -= mData.size();
        return index < getFooterLayoutCount() ? TYPE_FOOTER : TYPE_LOAD_MORE;
    }

    /** View type of the data row at the given data index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected boolean isFixedViewType(int type) {
        return type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY || type == TYPE_LOAD_MORE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_HEADER:
                return createFixedViewHolder(mHeaderLayout);
            case TYPE_FOOTER:
                return createFixedViewHolder(mFooterLayout);
            case TYPE_EMPTY:
                return createFixedViewHolder(mEmptyLayout);
            case TYPE_LOAD_MORE:
                return createBaseViewHolder(newLoadMoreView(parent));
            default:
                final K holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                        if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                        }
                    }
                });
                return holder;
        }
    }

    private K createFixedViewHolder(View layout) {
        // A shared layout can only sit in one row at a time
        detach(layout);
        return createBaseViewHolder(layout);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_LOAD_MORE) {
            bindLoadMoreView((TextView) holder.itemView);
        } else if (!isFixedViewType(type)) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
