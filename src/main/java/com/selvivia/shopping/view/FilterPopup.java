/*
 * Filter panel that slides in from the right and offers four single-pick tag groups plus a min and
 * max price field. Area and service tags come from a FilterCondition, while goods and store types
 * are fixed local label lists. Confirm turns each group's first selected tag into an id, or into a
 * 1-based index for the fixed lists, and passes these with the raw price texts to the submit
 * listener. Reset reinstalls the adapters and clears both price fields.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.model.FilterArea;
import com.selvivia.shopping.model.FilterCondition;
import com.selvivia.shopping.model.FilterService;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mehdi.sakout.fancybuttons.FancyButton;

import razerdp.basepopup.BasePopupWindow;

public class FilterPopup extends BasePopupWindow implements View.OnClickListener{

    private final TagFlowLayout tflArea;
    private final TagFlowLayout tflService;
    private final TagFlowLayout tflGoodsType;
    private final TagFlowLayout tflStoreType;

    /**
     * Fixed option labels. The position of the chosen label plus one is the code that confirm
     * sends.
     */
    private final List<String> mGoodsTypes = new ArrayList<>();
    private final List<String> mStoreTypes = new ArrayList<>();

    private final FilterCondition mCondition;
    private final EditText etMinPrice;
    private final EditText etMaxPrice;

    private OnSubmitListener mListener;

    /**
     * Values from the last confirm, overwritten each time confirm is pressed.
     */
    private String mArea;
    private String mService;
    private String mGoodsType;
    private String mStoreType;

    public FilterPopup(Activity context, FilterCondition condition){
        super(context);

        mCondition = condition;

        FancyButton btnReset = (FancyButton) findViewById(R.id.btn_reset);
        FancyButton btnConfirm = (FancyButton) findViewById(R.id.btn_confirm);

        tflArea = (TagFlowLayout) findViewById(R.id.tfl_area);
        tflService = (TagFlowLayout) findViewById(R.id.tfl_service);
        tflGoodsType = (TagFlowLayout) findViewById(R.id.tfl_goods_type);
        tflStoreType = (TagFlowLayout) findViewById(R.id.tfl_store_type);
        etMinPrice = (EditText) findViewById(R.id.et_min_price);
        etMaxPrice = (EditText) findViewById(R.id.et_max_price);

        setViewClickListener(this, btnReset);
        setViewClickListener(this, btnConfirm);

        initData();
    }

    /**
     * The labels are added before the checks, so both lists are filled either way. If the
     * condition, its area list or its service list is missing, a toast is shown and initAdapter is
     * skipped, which leaves all four groups without adapters, the two fixed groups included.
     */
    private void initData(){

        mGoodsTypes.add("赠品");
        mGoodsTypes.add("抢购");
        mGoodsTypes.add("限时折扣");
        mGoodsTypes.add("虚拟");

        mStoreTypes.add("平台自营");

        if (mCondition == null) {
            LToast.normal("数据获取失败");
            return ;
        }

        if (mCondition.areaList == null){
            LToast.normal("地区数据获取失败");
            return ;
        }

        if (mCondition.service == null){
            LToast.normal("服务数据获取失败");
            return ;
        }

        initAdapter();
    }

    private void initAdapter(){

        tflArea.setAdapter(new TagAdapter<FilterArea>(mCondition.areaList)
        {
            @Override
            public View getView(FlowLayout parent, int position, FilterArea filterArea)
            {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text_flow_layout, tflArea, false);
                tv.setText(filterArea.areaName);
                return tv;
            }
        });

        tflService.setAdapter(new TagAdapter<FilterService>(mCondition.service)
        {
            @Override
            public View getView(FlowLayout parent, int position, FilterService service)
            {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text_flow_layout, tflService, false);

                // A null service entry still yields a tag, just an empty one.
                if (LEmptyTool.isNotEmpty(service))
                    tv.setText(service.name);
                return tv;
            }
        });

        tflGoodsType.setAdapter(new TagAdapter<String>(mGoodsTypes)
        {
            @Override
            public View getView(FlowLayout parent, int position, String type)
            {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text_flow_layout, tflService, false);
                tv.setText(type);
                return tv;
            }
        });

        tflStoreType.setAdapter(new TagAdapter<String>(mStoreTypes)
        {
            @Override
            public View getView(FlowLayout parent, int position, String type)
            {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text_flow_layout, tflService, false);
                tv.setText(type);
                return tv;
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_in_right);
        set.addAnimation(animation);

        return set;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_filter);
    }

    @Override
    public View initAnimaView() {
        // Only the content view is animated, not the full popup root.
        return findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_reset:
                // Guarded because initAdapter dereferences mCondition without checking it.
                if (mCondition != null)
                    initAdapter();
                etMinPrice.setText("");
                etMaxPrice.setText("");
                break;
            case R.id.btn_confirm:

                // Without a condition the area and service ids become null instead of throwing.
                FilterArea area = mCondition == null ? null : getSelected(tflArea, mCondition.areaList);
                if (area != null)
                    mArea = area.areaId;
                else
                    mArea = null;

                FilterService service = mCondition == null ? null : getSelected(tflService, mCondition.service);
                if (service != null)
                    mService = service.id;
                else
                    mService = null;

                // Types are sent as 1-based indexes; nothing selected gives null
                mGoodsType = (getSelectedIndex(tflGoodsType, mGoodsTypes) + 1) + "";
                // Example: picking the third goods label gives index 2 and so "3", while no pick
                // gives -1 + 1 = 0, which is "0" and becomes null.
                mGoodsType = "0".equals(mGoodsType) ? null : mGoodsType;
                mStoreType = (getSelectedIndex(tflStoreType, mStoreTypes) + 1) + "";
                mStoreType = "0".equals(mStoreType) ? null : mStoreType;

                // The price texts are passed unchecked and may be empty strings. Without a
                // listener the values are still stored in the fields.
                if (mListener != null)
                    mListener.onSubmit(mArea,
                            mService,
                            mGoodsType,
                            mStoreType,
                            etMinPrice.getText().toString(),
                            etMaxPrice.getText().toString());
                break;
        }
    }

    public interface OnSubmitListener{

        void onSubmit(String area, String service, String goodsType, String storeType, String minPrice, String maxPrice);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        mListener = listener;
    }

    /**
     * Maps the selected position to its item, returning null when nothing is selected.
     */
    private <T> T getSelected(TagFlowLayout tfl, List<T> dataList){

        int position = getSelectedIndex(tfl, dataList);

        return position < 0 ? null : dataList.get(position);
    }

    /**
     * Uses only the first id that the selected set's iterator yields, so with several selected
     * tags the set's order decides. Returns -1 for a null or empty set.
     */
    private <T> int getSelectedIndex(TagFlowLayout tfl, List<T> dataList){

        Set<Integer> selected = tfl.getSelectedList();

        return selected != null && selected.size() > 0 ? selected.iterator().next() : -1;
    }
}
