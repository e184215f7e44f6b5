/*
 * Lists picked images and adds one trailing "select" cell while the list holds fewer than
 * mMaxCount entries. Image cells load their entry through Glide and show a delete button that
 * reports its position. The select cell calls onSelect. The adapter never changes the list itself,
 * so the host updates it from these callbacks.
 */
package com.selvivia.shopping.page.mine.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvivia.shopping.R;

import java.util.List;

public class RvMultiImgAdapter<T> extends RecyclerView.Adapter<RvMultiImgAdapter.ViewHolder> {

    private List<T> mDataList;
    private int mMaxCount;
    private static final int TYPE_IMG = 1000;
    private static final int TYPE_SELECT = 1001;
    private OnSelectClickListener mOnSelectClickListener;
    private OnDeleteListener mOnDeleteListener;

    public RvMultiImgAdapter(List<T> dataList, int maxCount) {
        mDataList = dataList;
        mMaxCount = maxCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With mMaxCount 3 and two entries, positions 0 and 1 are images and position 2 is the
        // select cell. With three entries, every position is an image.
        int dataCount = mDataList.size();
        if (dataCount == mMaxCount || position != dataCount) {
            return TYPE_IMG;
        } else {
            return TYPE_SELECT;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_img_rv, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (TYPE_IMG == holder.getItemViewType()) {
            // Each entry is passed to Glide's load, so T must be something Glide can load, such as
            // a path or Uri.
            Glide.with(holder.ivSelected.getContext())
                    .asBitmap()
                    .load(mDataList.get(position))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.ivSelected.setImageBitmap(resource);
                            // Once the bitmap arrives, the height is set to the view's current
                            // width to make the cell square.
                            holder.ivSelected.getLayoutParams().height = holder.ivSelected.getWidth();
                        }
                    });

            holder.ivSelected.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDeleteListener != null) {
                        // Reports the position captured when this holder was bound.
                        mOnDeleteListener.onDelete(position);
                    }
                }
            });
        } else {
            // The select cell shows a fixed icon stretched to fit and has no delete button.
            holder.ivSelected.setImageResource(R.mipmap.ic_select_img);
            holder.ivSelected.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.ivDelete.setVisibility(View.GONE);

            holder.ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectClickListener != null) {
                        mOnSelectClickListener.onSelect();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // With no list there is still one cell, the select cell.
        if (mDataList == null) {
            return 1;
        } else {
            // Adds one cell for the select slot until the max is reached. For example, max 3 gives
            // 3 cells for 2 entries and 3 cells for 3 entries.
            return mDataList.size() >= mMaxCount ? mDataList.size() : mDataList.size() + 1;
        }
    }

    /**
     * Looks up the two image views once per inflated row so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivSelected;
        public ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            ivSelected = view.findViewById(R.id.iv_selected_img);
            ivDelete = view.findViewById(R.id.iv_img_delete);
        }
    }

    /**
     * Called when the select cell is tapped.
     */
    public interface OnSelectClickListener {
        void onSelect();
    }

    public void setOnSelectClickListener(OnSelectClickListener listener) {
        mOnSelectClickListener = listener;
    }

    public interface OnDeleteListener {
        /**
         * Receives the data position of the image whose delete button was tapped.
         */
        void onDelete(int position);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }


}
