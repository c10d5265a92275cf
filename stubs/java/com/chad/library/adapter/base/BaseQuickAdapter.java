/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no
 * registry serves: a RecyclerView adapter over a list, one layout per row, an optional footer
 * and a row click listener.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int FOOTER_VIEW = 0x00000555;
    private final int layoutResId;
    private List<T> mData = new ArrayList<>();
    private FrameLayout footerLayout;
    private OnItemClickListener onItemClickListener;
    protected Context mContext;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public int addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new FrameLayout(footer.getContext());
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
        return footerLayout.getChildCount() - 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (footerLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the only special row here, while the library also places header, empty and
        // load-more rows.
        return position == mData.size() ? FOOTER_VIEW : 0;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == FOOTER_VIEW) {
            if (footerLayout.getParent() != null) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            return (K) new BaseViewHolder(footerLayout);
        }
        return (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == FOOTER_VIEW) {
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getLayoutPosition();
            if (onItemClickListener != null && pos >= 0 && pos < mData.size()) {
                onItemClickListener.onItemClick(this, v, pos);
            }
        });
        convert(holder, mData.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
