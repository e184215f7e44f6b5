/*
 * Bottom popup for choosing a product's spec values and a purchase quantity. The isCheck flags on
 * the GoodsSpec value beans hold the selection state. initSpec seeds them from goodsDefault and
 * builds one radio row per spec, each click rewrites them, and selectedText and selectId read them
 * back to label the choice and map it to a goods id through specList. A complete choice goes to
 * the spec listener, is posted on EventBus and reloads the goods detail, which refreshes price,
 * stock and image. Submit checks the quantity and the combination before calling the add-cart
 * listener, and dismiss cancels requests still pending under this popup's tag.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BasePopup;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.control.PublicDataControl;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.GoodsDetail;
import com.selvivia.shopping.model.GoodsSpec;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zxlapplibrary.GlideApp;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * 选择规格和数量的底部弹框
 * 规格的组合 spec_sign：按 spec 的顺序把选中的 spec_value id 用 "|" 连起来，在 spec_list 里找到对应的 goods_id
 */
public class ShoppingCartPop extends BasePopup {

    private static final String DEFAULT = "默认";
    /**
     * The hash code gives this instance its own tag, so dismiss can cancel this popup's detail
     * requests by tag.
     */
    private final String HTTP_TASK_TAG = "HttpTaskKey_" + hashCode();
    private final View mParent;
    private final PublicDataControl mPdc;
    private final GoodsSpec mSpec;
    private final ImageView ivGoodsImg;
    private final TextView tvGoodsPrice;
    private final TextView tvGoodsStock;
    private final TextView tvSelected;
    private final NumberPickerView pickerNum;
    private OnSpecSelectedListener mSpecListener;
    private OnAddCartListener mAddCartListener;

    /**
     * parent is only the anchor for showAtLocation in toggle; spec is dereferenced without a null
     * check in initSpec and selectId, while a null detail just leaves the header empty.
     */
    public ShoppingCartPop(Activity activity, View parent, GoodsDetail detail, PublicDataControl pdc, String buttonText, GoodsSpec spec) {
        super(activity);
        mParent = parent;
        mPdc = pdc;
        mSpec = spec;
        View view = View.inflate(mActivity, R.layout.view_pop_shopping_cart, null);
        ivGoodsImg = (ImageView) view.findViewById(R.id.iv_goods_img);
        tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        tvGoodsStock = (TextView) view.findViewById(R.id.tv_goods_stock);
        tvSelected = (TextView) view.findViewById(R.id.tv_selected);
        pickerNum = (NumberPickerView) view.findViewById(R.id.picker_num);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        setContentView(view);
        setAnimationStyle(R.style.BottomPopupAnimation);

        // initSpec must run before selectedText, because it is initSpec that sets the isCheck
        // flags the label is built from.
        showGoods(detail);
        initSpec((LinearLayout) view.findViewById(R.id.ll_spec));
        tvSelected.setText("已选择：" + selectedText());
        pickerNum.setMinDefaultNum(1);
        pickerNum.setCurrentNum(1);
        tvSubmit.setText(buttonText);
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        tvSubmit.setOnClickListener(v -> submit());
    }

    private void showGoods(GoodsDetail detail) {
        if (detail == null)
            return;
        // The promotion price is shown only when it is non-empty and the promotion type is not
        // "0"; otherwise the regular price is shown.
        boolean promotion = !TextUtils.isEmpty(detail.goodsPromotionPrice) && !"0".equals(detail.goodsPromotionType);
        tvGoodsPrice.setText("￥" + (promotion ? detail.goodsPromotionPrice : detail.goodsPrice));
        tvGoodsStock.setText(detail.ifStoreCn == null ? "" : detail.ifStoreCn);
        if (!TextUtils.isEmpty(detail.goodsImage))
            GlideApp.with(mActivity).load(detail.goodsImage).into(ivGoodsImg);
    }

    /**
     * A spec whose value list is null gets no row here, yet selectId still walks it and finds no
     * checked id, so it returns null.
     */
    private void initSpec(LinearLayout llSpec) {
        if (mSpec.spec == null)
            return;
        for (GoodsSpec.SpecBean bean : mSpec.spec) {
            if (bean.specValue == null)
                continue;
            TextView tvName = new TextView(mActivity);
            tvName.setText(bean.value);
            tvName.setPadding(0, 16, 0, 8);
            llSpec.addView(tvName);
            RadioGroup group = new RadioGroup(mActivity);
            group.setOrientation(RadioGroup.HORIZONTAL);
            for (GoodsSpec.SpecBean.SpecValueBean value : bean.specValue) {
                // Every flag is reset from goodsDefault, overwriting any isCheck a reused
                // GoodsSpec still carries from an earlier popup.
                value.isCheck = isDefault(value.id);
                RadioButton rb = new RadioButton(mActivity);
                rb.setText(value.value);
                rb.setId(View.generateViewId());
                group.addView(rb);
                rb.setChecked(value.isCheck);
                rb.setOnClickListener(v -> onValueSelected(bean, value));
            }
            HorizontalScrollView scrollView = new HorizontalScrollView(mActivity);
            scrollView.addView(group);
            llSpec.addView(scrollView);
        }
    }

    private boolean isDefault(String valueId) {
        if (mSpec.goodsDefault != null)
            for (GoodsSpec.GoodsDefaultBean d : mSpec.goodsDefault) {
                // A value is checked when its id matches any goodsDefault entry; a null value id
                // never matches.
                if (valueId != null && valueId.equals(d.id))
                    return true;
            }
        return false;
    }

    private void onValueSelected(GoodsSpec.SpecBean bean, GoodsSpec.SpecBean.SpecValueBean selected) {
        for (GoodsSpec.SpecBean.SpecValueBean value : bean.specValue) {
            // Only the clicked spec's values change, and exactly one of them is left checked; the
            // other specs keep their choices.
            value.isCheck = value == selected;
        }
        String text = selectedText();
        tvSelected.setText("已选择：" + text);
        String selectId = selectId();
        // An incomplete or unknown combination updates only the label and triggers no listener,
        // event or request.
        if (selectId == null)
            return;
        GoodsSpec.GoodsDefaultBean spec = new GoodsSpec.GoodsDefaultBean();
        spec.id = selectId;
        spec.value = text;
        if (mSpecListener != null)
            mSpecListener.onSpecSelected(spec);
        // 切换到所选规格的商品
        EventBus.getDefault().post(new DataEvent("selectId", selectId));
        // The member id is null when no user is logged in; the reply re-renders the header through
        // showGoods, which ignores a null detail.
        mPdc.goodsDetail(HTTP_TASK_TAG, selectId, mPdc.mCurrentUser == null ? null : mPdc.mCurrentUser.memberId,
                new HtGenericsCallback<GoodsDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(GoodsDetail response, int id) {
                        showGoods(response);
                    }
                });
    }

    private String selectedText() {
        StringBuilder sb = new StringBuilder();
        if (mSpec.spec != null)
            for (GoodsSpec.SpecBean bean : mSpec.spec) {
                if (bean.specValue != null)
                    for (GoodsSpec.SpecBean.SpecValueBean value : bean.specValue) {
                        if (value.isCheck)
                            sb.append(sb.length() > 0 ? " " : "").append(value.value);
                    }
            }
        return sb.length() > 0 ? sb.toString() : DEFAULT;
    }

    /**
     * 所选规格对应的商品id；没有规格时为"默认"，规格未选全或不存在时为null
     */
    private String selectId() {
        if (mSpec.spec == null || mSpec.spec.isEmpty() || mSpec.specList == null || mSpec.specList.isEmpty())
            return DEFAULT;
        // With spec order colour then size and checked value ids 12 and 34, the sign is "12|34",
        // and the goodsId of the first specList item whose specSign equals it is returned.
        StringBuilder sign = new StringBuilder();
        for (GoodsSpec.SpecBean bean : mSpec.spec) {
            String id = null;
            if (bean.specValue != null)
                for (GoodsSpec.SpecBean.SpecValueBean value : bean.specValue) {
                    if (value.isCheck)
                        id = value.id;
                }
            if (id == null)
                return null;
            sign.append(sign.length() > 0 ? "|" : "").append(id);
        }
        for (GoodsSpec.SpecListBean item : mSpec.specList) {
            if (sign.toString().equals(item.specSign))
                return item.goodsId;
        }
        return null;
    }

    private void submit() {
        String num = pickerNum.getEditTextView().getText().toString().trim();
        // Accepts positive whole numbers, leading zeros allowed, e.g. "007"; "0", "", "-1" and
        // "1.5" fail. The string itself is passed on unchanged.
        if (!num.matches("0*[1-9][0-9]*")) {
            LToast.normal("请输入购买数量");
            return;
        }
        // Quantity is checked first, so when both inputs are wrong only the quantity message
        // appears.
        String selectId = selectId();
        if (selectId == null) {
            LToast.normal("请选择规格");
            return;
        }
        if (mAddCartListener != null)
            mAddCartListener.onAddCart(num, selectId);
    }

    public void toggle() {
        if (!isShowing()) {
            showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            // The 0.5 alpha is applied each time the popup opens from the bottom of mParent's
            // window.
            backgroundAlpha(0.5f);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling on dismiss stops a late detail reply from running showGoods on a closed
        // popup.
        OkHttpUtils.getInstance().cancelTag(HTTP_TASK_TAG);
    }

    public void setOnSpecSelectedListener(OnSpecSelectedListener listener) {
        mSpecListener = listener;
    }

    public void setAddCartListener(OnAddCartListener listener) {
        mAddCartListener = listener;
    }

    public interface OnSpecSelectedListener {
        void onSpecSelected(GoodsSpec.GoodsDefaultBean spec);
    }

    public interface OnAddCartListener {
        void onAddCart(String num, String selectId);
    }
}
