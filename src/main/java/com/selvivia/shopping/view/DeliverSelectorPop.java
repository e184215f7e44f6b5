/*
 * Shows a bottom popup with a PickerView that lists delivery companies by their toString text and
 * tracks the chosen company in mSelected. The constructors load the list, preselect an entry by
 * display text or by flag, and fall back to the first company. Each pick in the picker maps its
 * text back to a company through a linear lookup. The listener is called with that company on
 * every pick and again whenever the popup is dismissed.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BasePopup;
import com.selvivia.shopping.model.DeliverCompany;

import java.util.ArrayList;
import java.util.List;

public class DeliverSelectorPop extends BasePopup {

    private View mParent;
    private TextView tvPopTitle;
    private PickerView pvSelector;
    private OnSelectedListener mListener;

    private List<String> mDeliverCompanyTextList;
    private List<DeliverCompany> mDeliverCompanyList;
    private DeliverCompany mSelected;

    /**
     * Preselects the company whose toString equals deliverCompanyText, or else the first entry, so
     * an empty list makes get(0) throw. The raw text is still passed to the picker even when no
     * company matched it.
     */
    public DeliverSelectorPop(Activity activity, View parent, String title,
                            List<DeliverCompany> deliverCompanyList, String deliverCompanyText) {
        this(activity, parent, title, deliverCompanyList);

        mSelected = getDeliverCompany(deliverCompanyText) != null ?
                getDeliverCompany(deliverCompanyText) : deliverCompanyList.get(0);

        setSelected(deliverCompanyText);
    }

    /**
     * Matches by the flag field, falling back to the first entry. setSelected(int) moves the
     * picker only when a company has that flag, so with no match mSelected is the first company
     * while the picker is left untouched.
     */
    public DeliverSelectorPop(Activity activity, View parent, String title,
                            List<DeliverCompany> deliverCompanyList, int deliverCompanyFlag) {
        this(activity, parent, title, deliverCompanyList);

        mSelected = getDeliverCompany(deliverCompanyFlag) != null ?
                getDeliverCompany(deliverCompanyFlag) : mDeliverCompanyList.get(0);

        setSelected(deliverCompanyFlag);
    }

    /**
     * Must run before either public constructor does its lookups, since those need
     * mDeliverCompanyList and the picker to be set.
     */
    private DeliverSelectorPop(Activity activity, View parent, String title,
                             List<DeliverCompany> deliverCompanyList) {
        super(activity);
        mParent = parent;
        mDeliverCompanyList = deliverCompanyList;
        View view = View.inflate(mActivity, R.layout.widget_pop_single_selector, null);
        tvPopTitle = (TextView) view.findViewById(R.id.tv_pop_title);
        pvSelector = (PickerView) view.findViewById(R.id.pv_single_selector);

        setContentView(view);
        setAnimationStyle(R.style.BottomPopupAnimation);

        setTitle(title);

        setAdapterData(mDeliverCompanyList);

        pvSelector.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Empty text keeps the previous choice. Text that matches no company sets
                // mSelected to null, and the listener then receives null.
                if (!TextUtils.isEmpty(text))
                    mSelected = getDeliverCompany(text);
                if (mListener != null)
                    mListener.onSelected(mSelected);
            }
        });
    }

    public void setTitle(String title){
        tvPopTitle.setText(title);
    }

    public void setSelected(String text){
        pvSelector.setSelected(text);
    }

    public void setSelected(int flag){

        DeliverCompany deliverCompany = getDeliverCompany(flag);

        if (deliverCompany != null)
            setSelected(deliverCompany.toString());
    }

    /**
     * A null list is ignored, which keeps the previous list and picker data. Otherwise the picker
     * texts are rebuilt in the same order as the companies, so text lookups search this new list.
     */
    public void setAdapterData(List<DeliverCompany> data) {

        if (data == null)
            return ;
        mDeliverCompanyList = data;

        mDeliverCompanyTextList = new ArrayList<>();

        for (DeliverCompany deliverCompany : data)
            mDeliverCompanyTextList.add(deliverCompany.toString());

        pvSelector.setData(mDeliverCompanyTextList);
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * Shows the popup at the bottom of the parent view and dims the background only when opening;
     * a second call closes it.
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

    @Override
    public void dismiss() {
        // Reports the current selection on every close, including a close through toggle, in
        // addition to the reports made on each pick.
        super.dismiss();

        if (mListener != null)
            mListener.onSelected(mSelected);
    }

    /**
     * Returns the first company whose toString equals text, so with duplicate texts the earlier
     * entry wins. text must be non-null. Returns null when there is no list or no match.
     */
    private DeliverCompany getDeliverCompany(String text) {

        if (mDeliverCompanyList != null) {

            for (DeliverCompany deliverCompany : mDeliverCompanyList) {

                if (text.equals(deliverCompany.toString())) {
                    return deliverCompany;
                }
            }
        }

        return null;
    }

    /**
     * Same scan as the text lookup, comparing the flag field; with duplicate flags the first
     * company in the list wins.
     */
    private DeliverCompany getDeliverCompany(int flag) {

        if (mDeliverCompanyList != null) {

            for (DeliverCompany deliverCompany : mDeliverCompanyList) {

                if (flag == deliverCompany.flag) {
                    return deliverCompany;
                }
            }
        }

        return null;
    }

    public interface OnSelectedListener{

        void onSelected(DeliverCompany deliverCompany);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }
}
