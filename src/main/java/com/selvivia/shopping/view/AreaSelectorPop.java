/*
 * Bottom popup with three PickerView wheels for province, city and area. The constructor inflates
 * the layout, keeps the anchor view and the default names, sets the title and slide animation,
 * then fills the province wheel. toggle shows the popup at the bottom of the anchor view or
 * dismisses it if it is already showing.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectorPop extends BasePopup {

    private View mParent;
    private TextView tvPopTitle;

    private PickerView pvProvince;
    private PickerView pvCity;
    private PickerView pvArea;

    private String strProvince;
    private String strCity;
    private String strArea;

    public AreaSelectorPop(Activity activity, View parent, String title,
                           String defProvince, String defCity, String defArea) {
        super(activity);
        mParent = parent;
        strProvince = defProvince;
        strCity = defCity;
        strArea = defArea;
        // mActivity comes from BasePopup, so this inflate must follow the super(activity) call.
        View view = View.inflate(mActivity, R.layout.widget_pop_area_selector, null);
        tvPopTitle = (TextView) view.findViewById(R.id.tv_pop_title);
        pvProvince = (PickerView) view.findViewById(R.id.pv_province_selector);
        pvCity = (PickerView) view.findViewById(R.id.pv_city_selector);
        pvArea = (PickerView) view.findViewById(R.id.pv_area_selector);

        setContentView(view);
        setAnimationStyle(R.style.BottomPopupAnimation);

        setTitle(title);

        // This must run after the lookups above, since it uses pvProvince and strProvince.
        initProvinceData();
    }

    public void setTitle(String title){
        tvPopTitle.setText(title);
    }

    private void initProvinceData() {
        List<String> provinceNameList = new ArrayList<>();

        pvProvince.setData(provinceNameList);
        // Selects the default province name passed to the constructor.
        pvProvince.setSelected(strProvince);
        pvProvince.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
            }
        });
    }

    /**
     * Same as toggle(true), so showing through this method also dims the background.
     */
    public void toggle() {
        toggle(true);
    }

    /**
     * When bgAlpha is true, showing also sets the window background alpha to 0.4. The dismiss path
     * does not use the flag.
     */
    public void toggle(boolean bgAlpha) {
        if (!isShowing()) {
            showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            if (bgAlpha) {
                backgroundAlpha(0.4f);
            }
        } else {
            dismiss();
        }
    }

}
