/*
 * Binds each Address to an item_address row with the name, the phone, the area parts joined by
 * spaces in front of the street address, and a default-address checkbox with its labels. The edit
 * and delete buttons are registered as child clicks on the base adapter. Checkbox clicks go to the
 * OnCheckBoxCheckedListener that the host sets, together with the row's Address.
 */
package com.selvivia.shopping.page.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.control.PublicDataControl;
import com.selvivia.shopping.model.Address;
import com.zxl.zlibrary.view.LCheckBox;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    protected final String HTTP_TASK_TAG = "HttpTaskKey_" + hashCode();
    PublicDataControl pdc;
    String id;
    boolean isVisibility = false;

    public AddressAdapter(@Nullable List<Address> data, PublicDataControl pdc, boolean isVisibility) {
        super(R.layout.item_address, data);

        this.pdc = pdc;
        this.isVisibility = isVisibility;
    }


    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        // tv_deft_addr is made visible on every bind, and non-default rows blank its text rather
        // than hide it.
        helper.setVisible(R.id.tv_deft_addr,true);
        // Clicks on these ids reach the base adapter's item-child-click listener, not this class.
        helper.addOnClickListener(R.id.tv_edit).addOnClickListener(R.id.tv_delete);
        helper.setText(R.id.tv_username, item.trueName);
        helper.setText(R.id.tv_mobile, item.mobPhone);

        // split takes a regex, so '+' is escaped. For example, areaInfo "A+B+C" with address "12
        // Road" shows "A B C 12 Road", because each part gets a trailing space.
        String[] split = item.areaInfo.split("\\+");
        String addrStr = "";
        for (String addr : split) {
            addrStr += addr + " ";
        }
        helper.setText(R.id.tv_address_info,addrStr+item.address);


        LCheckBox checkBox = helper.getView(R.id.scb);

        // Values other than "0" and "1" leave the checkbox and labels as the reused row last had
        // them.
        if (item.isDefault.equals("0")) {
            checkBox.setChecked(false);
            helper.setText(R.id.tv_defl,"设置默认地址");
            helper.setText(R.id.tv_deft_addr,"");
        } else if (item.isDefault.equals("1")) {
            helper.setText(R.id.tv_defl,"当前默认地址");
            helper.setText(R.id.tv_deft_addr,"默认地址");
            checkBox.setChecked(true);
        }

        // A new listener is set on each bind, replacing the one from the row this view held
        // before, so the callback gets this row's item.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null){
                    LCheckBox checkBox1= (LCheckBox) view;
                    // The box is set checked before its state is read for the callback.
                    checkBox1.setChecked(true);
                    mListener.onCheckData(checkBox1,checkBox1.isChecked(),item);
                }
            }
        });

    }


    //<----------------------------------------回调Box被选中数据--------------------------------------------------------------->
    public interface OnCheckBoxCheckedListener {
        /**
         * Receives the clicked box, its state and the Address of that row.
         */
        void onCheckData(LCheckBox cb, boolean isCheck, Address address);
    }
    /**
     * Null until set, and checkbox clicks do nothing while it is null.
     */
    OnCheckBoxCheckedListener mListener;
    public void setOnCheckBoxCheckedListener(OnCheckBoxCheckedListener listener) {
        mListener=listener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
