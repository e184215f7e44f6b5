// Replacement of BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served): the members the app calls,
// on the support library's RecyclerView.Adapter. It keeps the caller's list, so callers' own list changes show after notify.
package com.chad.library.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int ALPHAIN = 1;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private OnItemClickListener<T> mItemClick;
    private OnItemChildClickListener<T> mChildClick;
    private OnItemLongClickListener<T> mLongClick;
    private int mAnimation;
    private int mLastAnimated = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        takeContext(recyclerView.getContext());
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        takeContext(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        // This stub always creates a plain BaseViewHolder, unlike the library, which instantiates
        // the subclass given as K, so a K subclass is still a plain BaseViewHolder at run time.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mItemClick != null && position != RecyclerView.NO_POSITION) {
                mItemClick.onItemClick(this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return mLongClick != null && position != RecyclerView.NO_POSITION
                    && mLongClick.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        // Only ALPHAIN animates here; the library's scale and slide types give no animation in
        // this stub.
        if (mAnimation == ALPHAIN && position > mLastAnimated) {
            mLastAnimated = position;
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            holder.itemView.startAnimation(fade);
        }
    }

    @Override
    public int getItemCount() {
        // Only data rows are counted, unlike the library, whose count also includes header,
        // footer, empty and load-more views.
        return mData.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLastAnimated = -1;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void openLoadAnimation(int animationType) {
        mAnimation = animationType;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClick = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener<T> listener) {
        mChildClick = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mLongClick = listener;
    }

    void childClicked(View view, int position) {
        if (mChildClick != null && position != RecyclerView.NO_POSITION) {
            mChildClick.onItemChildClick(this, view, position);
        }
    }

    /** mContext is the Activity the list is shown in (callers cast it to Activity). */
    private void takeContext(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        mContext = c instanceof Activity ? c : context;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseQuickAdapter<T, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(BaseQuickAdapter<T, ?> adapter, View view, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(BaseQuickAdapter<T, ?> adapter, View view, int position);
    }
}
