/*
 * Right-side popup for filtering a store's goods by price range, built from pop_store_filter with
 * the pull_in_right animation played on its content view. Reset clears both fields. Confirm hands
 * the raw text of both fields to the listener, which may be empty or non-numeric, since nothing
 * here checks it, and the popup stays open.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.selvivia.shopping.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 店铺商品筛选：价格区间
 */
public class StoreFilterPopup extends BasePopupWindow {

    private final EditText etMinPrice;
    private final EditText etMaxPrice;
    private OnSubmitListener mListener;

    /**
     * The fields can be looked up in the constructor because the base class has already inflated
     * onCreatePopupView's layout by then.
     */
    public StoreFilterPopup(Activity context) {
        super(context);
        etMinPrice = (EditText) findViewById(R.id.et_min_price);
        etMaxPrice = (EditText) findViewById(R.id.et_max_price);
        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            etMinPrice.setText("");
            etMaxPrice.setText("");
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mListener != null)
                mListener.onSubmit(etMinPrice.getText().toString(), etMaxPrice.getText().toString());
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.pull_in_right);
    }

    @Override
    public View getClickToDismissView() {
        // Returning the whole popup view makes it the area that dismisses the popup when clicked.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_store_filter);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.content);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        mListener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(String minPrice, String maxPrice);
    }
}
