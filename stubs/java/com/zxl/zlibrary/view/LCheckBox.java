// Replacement of zlibrary's LCheckBox (not served): an ImageView showing the framework's check box art. A click
// toggles it until the app sets its own OnClickListener (the app's listeners call setChecked themselves).
package com.zxl.zlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LCheckBox extends ImageView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(LCheckBox checkBox, boolean isChecked);
    }

    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public LCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.checkbox_off_background);
        setOnClickListener(v -> setChecked(!mChecked));
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (checked == mChecked) return;
        mChecked = checked;
        setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }
}
