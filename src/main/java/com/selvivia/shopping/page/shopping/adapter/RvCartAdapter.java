/*
 * Shows a shopping cart grouped by store: each outer row binds one CartItem and holds a nested
 * RecyclerView with a CartGoodsRvAdapter for that store's goods. The outer convert builds a new
 * inner adapter on each bind, sends the inner adapter's child clicks back through onItemChildClick
 * to the registered child-click listener, and opens the goods detail screen on an item click.
 * Checkbox taps and quantity edits do not change the model here. They are passed through listener
 * interfaces with the goods and its store, and the caller applies them. Fields such as recycler,
 * mAdapter, cbStore, cbGoods and editText are overwritten on each bind, so they hold the row bound
 * most recently.
 */
package com.selvivia.shopping.page.shopping.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.control.PublicDataControl;
import com.selvivia.shopping.model.CartGoods;
import com.selvivia.shopping.model.CartItem;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.view.NumberPickerView;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.view.LCheckBox;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.List;

public class RvCartAdapter extends BaseQuickAdapter<CartItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Built from hashCode, so each adapter instance gets its own tag.
     */
    protected final String HTTP_TASK_TAG = "HttpTaskKey_" + hashCode();
    private CartGoodsRvAdapter mAdapter;
    private RecyclerView recycler;
    private OnAfterTextChangedListener mOnAfterTextChangedListener;
    private OnStoreCheckedClickListener mStoreCheckedListener;
    private OnCheckedClickListener mGoodsCheckedListener;
    private OnChildListViewItemClickListener mListener;
    private EditText editText;
    private NumberPickerView pickerView;
    private LCheckBox cbStore;
    private LCheckBox cbGoods;
    private PublicDataControl pdc;

    public RvCartAdapter(@Nullable List<CartItem> data, PublicDataControl pdc) {
        super(R.layout.item_shopping_cart, data);
        this.pdc = pdc;
    }

    /**
     * Runs for each store row as it is bound or recycled.
     */
    @Override
    protected void convert(BaseViewHolder helper, CartItem item) {
        helper.addOnClickListener(R.id.ll_check);
        // A store with no goods hides its header; otherwise the header shows the store name.
        if (LEmptyTool.isEmpty(item.cartGoods)) {
            helper.getView(R.id.rl_store_info).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_store_name, item.storeName);
        }
        // A non-empty freight value is shown as given; an empty one is replaced by the
        // free-shipping label.
        if(!LEmptyTool.isEmpty(item.freight)){
            helper.setText(R.id.tv_freight,item.freight);
        }else{
            helper.setText(R.id.tv_freight,"免运费");
        }
        // A new layout manager and inner adapter are set on each bind, so a recycled row always
        // lists this store's goods. The inner child clicks for delete and check go to this class's
        // onItemChildClick.
        recycler = helper.getView(R.id.recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CartGoodsRvAdapter(item.cartGoods, item);
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

        cbStore = helper.getView(R.id.checkbox);
        // The box shows the model's isChecked; a tap only forwards the CartItem, so the caller
        // must update the flag and refresh the list.
        cbStore.setChecked(item.isChecked);
        cbStore.setOnClickListener(v -> {
            if (mStoreCheckedListener != null) {
                mStoreCheckedListener.onStoreClick(item);
            }
        });


        // Opens GoodsDetailActivity with the goods id under the key "gcId"; nothing happens when
        // the item at the position is empty.
        mAdapter.setOnItemClickListener(((adapter, view, position) -> {
            CartGoods goods = (CartGoods) adapter.getItem(position);
            if (!LEmptyTool.isEmpty(goods)) {
                Bundle b = new Bundle();
                b.putString("gcId", goods.goodsId);
                LActivityTool.startActivity(b, GoodsDetailActivity.class);
            }
        }));

    }

    /**
     * Receives the inner goods adapter and position, so the listener can get the CartGoods with
     * adapter.getItem(position).
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener != null) {
            mListener.onData(adapter, view, position);
        }
    }


    public void setOnChildListViewItemClickListener(OnChildListViewItemClickListener listener) {
        mListener = listener;
    }


    public void setOnAfterTextChangedListener(OnAfterTextChangedListener listener) {
        mOnAfterTextChangedListener = listener;
    }

    public void setOnStoreCheckedClickListener(OnStoreCheckedClickListener listener) {
        mStoreCheckedListener = listener;
    }


    public void setOnCheckedClickListener(OnCheckedClickListener listener) {
        mGoodsCheckedListener = listener;
    }


    public interface OnChildListViewItemClickListener {
        void onData(BaseQuickAdapter baseQuickAdapter, View view, int position);
    }

    public interface OnAfterTextChangedListener {
        /**
         * Gives the picker, its trimmed text and the goods whose row was edited.
         */
        void onAfterTextChanged(NumberPickerView pickerView, String str, CartGoods goods);
    }

    public interface OnStoreCheckedClickListener {
        void onStoreClick(CartItem cartItem);
    }

    public interface OnCheckedClickListener {
        /**
         * Gives the tapped goods together with the store row that owns it.
         */
        void onGoodsClick(CartGoods goods, CartItem cartItem);
    }

    /**
     * Keeps its store's CartItem so that goods checkbox callbacks can report both the goods and
     * its store.
     */
    private class CartGoodsRvAdapter extends BaseQuickAdapter<CartGoods, BaseViewHolder> {
        private CartItem mCartItem;

        public CartGoodsRvAdapter(@Nullable List<CartGoods> data, CartItem cartItem) {
            super(R.layout.item_cart_goods, data);
            mCartItem = cartItem;
        }

        @Override
        protected void convert(BaseViewHolder helper, CartGoods item) {
            // The delete icon and check area become child clicks; the outer adapter registers
            // itself as this adapter's child-click listener.
            helper.addOnClickListener(R.id.iv_delete).addOnClickListener(R.id.ll_check);
            helper.setText(R.id.tv_goods_name, item.goodsName);
            helper.setText(R.id.tv_goods_price, "￥" + item.goodsPrice);
            GlideApp.with((Activity) mContext).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_goods_img));
            NumberPickerView pickerView = helper.getView(R.id.pickerView);
            editText = pickerView.getEditTextView();
            // 复用的行先摘掉上一件商品的监听
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
            // Any text change this causes happens while no watcher from this adapter is attached
            // to the field.
            pickerView.setCurrentNum((int) item.goodsNum);
            pickerView.setMinDefaultNum(1);
            // Captures this row's item and picker, so each edit is reported for the goods the row
            // shows now.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (mOnAfterTextChangedListener != null) {
                        mOnAfterTextChangedListener.onAfterTextChanged(pickerView, editable.toString().trim(), item);
                    }
                }
            };
            editText.addTextChangedListener(watcher);
            // The tag holds the watcher so that the next bind of this recycled row can remove it
            // before attaching its own.
            editText.setTag(watcher);
            cbGoods = helper.getView(R.id.checkbox);
            // As with the store box, the state comes from the model, and a tap only forwards the
            // goods and its store to the listener.
            cbGoods.setChecked(item.isChecked);
            cbGoods.setOnClickListener(v -> {
                if (mGoodsCheckedListener != null) {
                    mGoodsCheckedListener.onGoodsClick(item, mCartItem);
                }
            });
        }
    }


}
