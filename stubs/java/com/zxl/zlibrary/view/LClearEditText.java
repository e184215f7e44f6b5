// Replacement of zlibrary's LClearEditText (not served): used by the app as a plain EditText.
package com.zxl.zlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LClearEditText extends EditText {

    public LClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
