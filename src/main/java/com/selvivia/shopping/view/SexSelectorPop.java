/*
 * Shows a bottom popup with a picker over a list of Sex entries, each a numeric flag and a display
 * label. Both public constructors run the private one, which sets up the title and picker data;
 * each then picks the initial entry by flag or by label, falling back to the first list entry.
 * Every picker change updates mSelected and notifies the listener at once, and every dismiss
 * notifies it again with the current entry, so the listener may be called several times for one
 * session. Lookups scan the list in order and return the first match.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class SexSelectorPop extends BasePopup {
    private OnSelectedListener mListener;

    private TextView tvPopTitle;
    private PickerView pvSelector;

    private List<Sex> mSexList;
    private List<String> mSexTextList;
    private Sex mSelected;
    private View mParent;

    public SexSelectorPop(Activity activity, View parent, String title, List<Sex> sexList, int sexFlag) {
        this(activity, parent, title, sexList);
        // An unknown flag falls back to the first entry, and an empty list throws
        // IndexOutOfBoundsException. For flags 0 and 1 and a requested flag of 2, mSelected
        // becomes entry 0 while setSelected leaves the picker at its default position.
        mSelected = getSex(sexFlag) != null ? getSex(sexFlag) : sexList.get(0);
        setSelected(sexFlag);
    }

    public SexSelectorPop(Activity activity, View parent, String title, List<Sex> sexList, String sexText) {
        this(activity, parent, title, sexList);
        // A null label throws NullPointerException inside getSex, because the lookup calls
        // text.equals.
        mSelected = getSex(sexText) != null ? getSex(sexText) : sexList.get(0);
        setSelected(sexText);
    }

    private SexSelectorPop(Activity activity, View parent, String title, List<Sex> sexList) {
        super(activity);

        mParent = parent;
        mSexList = sexList;

        View view = View.inflate(mActivity, R.layout.widget_pop_single_selector, null);
        tvPopTitle = (TextView) view.findViewById(R.id.tv_pop_title);
        pvSelector = (PickerView) view.findViewById(R.id.pv_single_selector);

        setContentView(view);
        setAnimationStyle(R.style.BottomPopupAnimation);

        setTitle(title);
        setAdapterData(mSexList);
        pvSelector.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // An empty label keeps the previous selection but still notifies. A label not in
                // the list sets mSelected to null.
                if (!TextUtils.isEmpty(text))
                    mSelected = getSex(text);
                if (mListener != null)
                    mListener.onSelected(mSelected);
            }
        });
    }


    public void setTitle(String title) {
        tvPopTitle.setText(title);
    }

    public void setSelected(String text) {
        pvSelector.setSelected(text);
    }

    public void setSelected(int flag) {
        Sex s = getSex(flag);
        if (s != null)
            setSelected(s.text);
    }

    /**
     * Null data is ignored. Otherwise the label list is rebuilt in list order, so picker positions
     * match mSexList.
     */
    public void setAdapterData(List<Sex> data) {
        if (data != null) {
            mSexList = data;
            mSexTextList = new ArrayList<>();
            for (Sex s : data) {
                mSexTextList.add(s.text);
            }
            pvSelector.setData(mSexTextList);
        }
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean bgAlpha) {
        if (!isShowing()) {
            showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            if (bgAlpha)
                backgroundAlpha(0.4f);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Notification comes after the window closes. It runs on every dismissal, including the
        // dismiss branch of toggle.
        super.dismiss();

        if (mListener != null)
            mListener.onSelected(mSelected);
    }

    private Sex getSex(String text) {
        if (mSexList != null)
            for (Sex s : mSexList) {
                // If several entries share a label, the first one wins. The same holds for
                // duplicate flags below.
                if (text.equals(s.text))
                    return s;
            }
        return null;
    }

    private Sex getSex(int flag) {
        if (mSexList != null)
            for (Sex s : mSexList) {
                if (flag == s.flag)
                    return s;
            }
        return null;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }


    public static class Sex {
        public int flag;
        public String text;

        public Sex(int flag, String text) {
            this.flag = flag;
            this.text = text;
        }
    }

    public interface OnSelectedListener {
        void onSelected(Sex sex);
    }
}
