// Replacement of zlibrary's LTitleBarView (not served): a title bar built in code. Its title is the layout's
// android:text (or setTitle), its right-hand text the layout's android:hint; the back arrow shows once
// setLeftIconOnClickListener is called.
package com.zxl.zlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LTitleBarView extends FrameLayout {

    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;

    public LTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        CharSequence title = a.getText(0);
        CharSequence right = a.getText(1);
        a.recycle();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        mLeft = addText("‹ 返回", Gravity.START | Gravity.CENTER_VERTICAL, pad);
        mLeft.setVisibility(GONE);
        mTitle = addText(title, Gravity.CENTER, pad);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mRight = addText(right, Gravity.END | Gravity.CENTER_VERTICAL, pad);
    }

    private TextView addText(CharSequence text, int gravity, int pad) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(pad, 0, pad, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return tv;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftIconOnClickListener(OnClickListener listener) {
        mLeft.setVisibility(VISIBLE);
        mLeft.setOnClickListener(listener);
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
