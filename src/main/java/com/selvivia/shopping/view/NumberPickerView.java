/*
 * Quantity stepper built in code: a minus label, a numeric EditText and a plus label in one row.
 * Both buttons read the number back from the text and write the changed value into it, so the
 * EditText is the only store of the count. The minus button stops at the minimum; the plus button
 * has no upper limit.
 */
package com.selvivia.shopping.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择 [-] n [+]
 */
public class NumberPickerView extends LinearLayout {

    private final EditText mEditText;
    /**
     * Already 1 when the constructor body runs, so the field starts out showing 1.
     */
    private int mMinNum = 1;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32dp converted to pixels: at density 2.0 this is 64, which gives 64x64 buttons and a
        // text field at least 96 wide.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        TextView tvSub = button("-");
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setMinWidth(size * 3 / 2);
        mEditText.setTextSize(14);
        mEditText.setText(String.valueOf(mMinNum));
        TextView tvAdd = button("+");
        addView(tvSub, new LayoutParams(size, size));
        addView(mEditText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvAdd, new LayoutParams(size, size));
        tvSub.setOnClickListener(v -> {
            // With the minimum at 1, text "1" stays 1 and text "5" becomes 4.
            if (getCurrentNum() > mMinNum)
                setCurrentNum(getCurrentNum() - 1);
        });
        tvAdd.setOnClickListener(v -> setCurrentNum(getCurrentNum() + 1));
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int getCurrentNum() {
        try {
            // Empty or non-numeric text, or a number beyond int range, counts as the minimum.
            return Integer.parseInt(mEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return mMinNum;
        }
    }

    public void setCurrentNum(int num) {
        mEditText.setText(String.valueOf(num));
        // Puts the cursor after the last digit once the text is replaced.
        mEditText.setSelection(mEditText.length());
    }

    public void setMinDefaultNum(int min) {
        mMinNum = min;
        if (getCurrentNum() < min)
            setCurrentNum(min);
    }

    public EditText getEditTextView() {
        return mEditText;
    }
}
