// Replacement of TabNav's DensityUtils (not served): sp to px on the context's font scale.
package com.yhy.tabnav.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
