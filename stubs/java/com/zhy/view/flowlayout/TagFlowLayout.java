// Replacement of hongyang's TagFlowLayout (not served): a FlowLayout of the adapter's tag views; a click selects
// the tag alone (or unselects it; selected views are setSelected) and is reported to the OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> mAdapter;
    private OnTagClickListener mListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        removeAllViews();
        for (int i = 0; i < adapter.count(); i++) {
            View tag = tagView(this, adapter, i);
            int position = i;
            tag.setOnClickListener(v -> {
                // At most one tag stays selected here; by default the library lets any number be
                // selected, each click toggling just that tag.
                boolean select = !adapter.mSelected.contains(position);
                adapter.mSelected.clear();
                if (select) {
                    adapter.mSelected.add(position);
                }
                showSelection();
                if (mListener != null) {
                    mListener.onTagClick(v, position, this);
                }
            });
            addView(tag);
        }
        showSelection();
    }

    private static <T> View tagView(FlowLayout parent, TagAdapter<T> adapter, int position) {
        return adapter.getView(parent, position, adapter.item(position));
    }

    void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mAdapter.mSelected.contains(i));
        }
    }

    public Set<Integer> getSelectedList() {
        return mAdapter == null ? new HashSet<>() : new HashSet<>(mAdapter.mSelected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
