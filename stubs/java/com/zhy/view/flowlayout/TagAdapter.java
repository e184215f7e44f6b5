// Replacement of hongyang's TagAdapter (not served): the tags' data, their views, and the selected positions.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> mDatas;
    final Set<Integer> mSelected = new HashSet<>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects these positions only. */
    public void setSelectedList(int... positions) {
        mSelected.clear();
        for (int p : positions) {
            mSelected.add(p);
        }
        if (mLayout != null) {
            mLayout.showSelection();
        }
    }

    int count() {
        return mDatas == null ? 0 : mDatas.size();
    }

    T item(int position) {
        return mDatas.get(position);
    }
}
