/*
 * Shows a bottom-anchored popup that states a price to pay and offers two payment rows, passing a
 * tap on either row to a registered listener. The constructor inflates the layout, builds a title
 * in which only the price is enlarged and coloured, and makes the close label dismiss the popup.
 * toggle either shows the popup at the bottom of the parent view, optionally dimming the
 * background, or dismisses it if it is already showing. Tapping a payment row does not dismiss the
 * popup itself.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BasePopup;
import com.yhy.tabnav.utils.DensityUtils;

public class PayPop extends BasePopup {


    private final TextView tvClose;
    private final TextView tvTitle;
    private OnPaySelectedListener mListener;
    private final RelativeLayout rlWx;
    private final RelativeLayout rlAli;
    private final View mView;
    private final View mParent;
    private String mPrice;

    public PayPop(Activity activity, View parent, String price) {
        super(activity);
        mParent = parent;
        mPrice = price;
        mView = LayoutInflater.from(mActivity).inflate(R.layout.view_pop_pay, null);
        tvClose = (TextView) mView.findViewById(R.id.tv_close);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        rlWx = (RelativeLayout) mView.findViewById(R.id.rl_wx);
        rlAli = (RelativeLayout) mView.findViewById(R.id.rl_ali);
        setContentView(mView);
        setAnimationStyle(R.style.BottomPopupAnimation);
        setTitle();
        tvClose.setOnClickListener(v -> dismiss());
        // The listener is read at click time, so it can be set after construction; taps made
        // before one is set are ignored.
        rlWx.setOnClickListener(v -> {
            if(mListener!=null){
                    mListener.onWx();
            }
        });
        rlAli.setOnClickListener(v -> {
            if(mListener!=null){
                mListener.onAli();
            }
        });
    }

    private void setTitle(){
        String string = "本次交易需支付"+mPrice+"元";
        // indexOf finds the first match, which is right after the fixed prefix as long as the
        // price text does not also occur in that prefix. A null price becomes the text "null" in
        // the string, and indexOf(null) then throws NullPointerException.
        int index = string.indexOf(mPrice);
        SpannableString spannableString = new SpannableString(string);
        // The 24sp size is converted to pixels for the current screen density, because the span
        // takes an absolute size.
        ColorAndSizeSpan colorSpan = new ColorAndSizeSpan(mActivity.getResources().getColor(R.color.colorTextYellow), DensityUtils.sp2px(mActivity,24));
        // For price "12.5", the span covers the four characters right after the prefix and leaves
        // the trailing unit character unstyled.
        spannableString.setSpan(colorSpan, index, index+(mPrice).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannableString);
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * Passing false shows the popup without dimming the window behind it.
     */
    public void toggle(boolean bgAlpha) {
        if (!isShowing()) {
            showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            if(bgAlpha)
                backgroundAlpha(0.5f);
        } else {
            dismiss();
        }
    }

    public void setOnPaySelectedListener(OnPaySelectedListener listener) {
        mListener = listener;
    }


    public interface OnPaySelectedListener {
        void onWx();
        void onAli();
    }
}
