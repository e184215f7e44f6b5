/*
 * Shows a popup listing three fixed sort labels in a vertical list and reports the tapped label to
 * a registered listener. The base popup class builds the view from onCreatePopupView, which is why
 * the constructor can look up the RecyclerView right after super(context). The popup fades in on
 * its content view. A tap on the popup's root view dismisses it.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PopComprehensive extends BasePopupWindow {

    private RecyclerView recyclerView;
    /**
     * Wrapping Arrays.asList in an ArrayList gives the adapter a resizable list; the fixed-size
     * list alone would reject adds or removes.
     */
    private List<String> mData = new ArrayList<>(Arrays.asList("人气最高","价格由高到低","价格由低到高"));
    private OnItemSelectListener mListener;

    public PopComprehensive(Activity context, String title, String content) {
        super(context);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RvAdapter rvAdapter = new RvAdapter(mData);
        recyclerView.setAdapter(rvAdapter);
        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(mListener!=null){
                // The adapter returns the label at the tapped position, so the listener receives
                // the label text rather than an index.
                mListener.onItem((String) adapter.getItem(position));
            }
        });

    }

    @Override
    protected Animation initShowAnimation() {
        // The set contains only the fade-in. With false, each child keeps its own interpolator.
        AnimationSet set = new AnimationSet(false);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        set.addAnimation(animation);
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // Returning the whole popup view makes any tap on it that no child consumes dismiss the
        // popup.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_comprehensive);
    }

    @Override
    public View initAnimaView() {
        // Only the content view is animated, not the full popup root.
        return findViewById(R.id.content);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    private class RvAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

        public RvAdapter(@Nullable List<String> data) {
            super(R.layout.item_text,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_name,item);
        }
    }

    public interface OnItemSelectListener {
        void onItem(String item);
    }
}
