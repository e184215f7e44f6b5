/*
 * Form screen that either creates a new shipping address or edits one passed in from the address
 * list. initData picks the mode: an Address under the "data" extra switches to edit mode and
 * prefills the fields. The area label opens AddressDialogFragment, whose callback stores the
 * chosen province and city ids plus a text summary. The save button validates the inputs, then
 * calls pdc.addAddress or pdc.editAddress. On success it posts a DataEvent with message
 * "AddressUpdate", which AddressActivity listens for to reload its list, and then closes.
 */
package com.selvivia.shopping.page.mine.activity;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Address;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.mine.AddressSelector.AddressDialogFragment;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LCheckBox;
import com.zxl.zlibrary.view.LClearEditText;
import com.zxl.zlibrary.view.LTitleBarView;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AddAddressActivity extends BaseActivity {
    private static final String TAG = "AddAddressActivity";
    private LClearEditText etName, etMobile, etDetailAddress;

    private TextView tvArea;
    private LTitleBarView titleBarView;
    private LCheckBox mCheckBox;
    private String defProvince = "云南", defCity = "昆明市", defArea = "盘龙区";
    private Address address;
    /**
     * Only the area dialog callback fills these. In edit mode they stay null until the user picks
     * a new area, which is how the save handler decides whether to fall back to the saved address.
     */
    private String areaId, cityId, areaInfo, defaultAddr;
    private FancyButton save;
    /**
     * True only when initData found an Address extra. On save it chooses between the edit request
     * and the add request.
     */
    private boolean isEdit = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        etName = $(R.id.cet_name);
        etMobile = $(R.id.cet_mobile);
        tvArea = $(R.id.tv_area);
        etDetailAddress = $(R.id.cet_detail_address);
        mCheckBox = $(R.id.cb_add);
        titleBarView = $(R.id.titleBar);
        save = $(R.id.btn_save);
    }

    @Override
    public void initData() {
        // AddressActivity's edit action passes the tapped item under this same key. Opening
        // without it leaves the form empty for a new address.
        if (getIntent().hasExtra("data")) {
            isEdit = true;
            address = (Address) getIntent().getSerializableExtra("data");
            etName.setText(address.trueName);
            etMobile.setText(address.mobPhone);
            tvArea.setText(address.areaInfo);
            etDetailAddress.setText(address.address);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {

        titleBarView.setLeftIconOnClickListener(v -> finish());

        tvArea.setOnClickListener(v -> {
            AddressDialogFragment dialogFragment = new AddressDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "AddressDialogFragment");
            // The listener is attached right after show(). It receives province, city and county
            // and writes their toString values to the label, joined by two spaces.
            dialogFragment.setOnAddressDataListener((province, city, county) -> {
                try {
                    tvArea.setText(province.toString() + "  " + city.toString() + "  " + county.toString());
                    // The county only adds to the displayed text and areaInfo: areaId takes the
                    // province's id and cityId takes the city's id. For example, picking names A,
                    // B and C gives areaInfo "A B C".
                    areaId = province.areaId;
                    cityId = city.areaId;
                    areaInfo = province.areaName + " " + city.areaName + " " + county.areaName;
                    // Dismissal is the last step, so if any earlier step throws, the empty catch
                    // below swallows the exception and the dialog stays open.
                    dialogFragment.dismiss();
                } catch (Exception e) {

                }

            });

        });

        save.setOnClickListener(v -> {
            String name = etName.getText().toString();
            String mobile = etMobile.getText().toString();
            String detailAddr = etDetailAddress.getText().toString();
            // The checkbox maps to the flag sent to the server: checked becomes "1" and unchecked
            // becomes "0".
            boolean checked = mCheckBox.isChecked();
            if (!checked) {
                defaultAddr = "0";
            } else {
                defaultAddr = "1";
            }

            // Checks run in the order name, mobile, area, detail address. Only the first failure
            // shows a toast, and no request is sent. The area check compares the label with a
            // fixed string rather than checking areaId.
            if (name.isEmpty()) LToast.normal("请输入收货人姓名");
            else if (mobile.isEmpty()) LToast.normal("请输入联系人手机号码");
            else if (tvArea.getText().toString().equals("点击选择地区")) LToast.normal("请选择地区");
            else if (detailAddr.isEmpty()) LToast.normal("请输入详细地址");
            else {
                if (!isEdit) {

                    pdc.addAddress(HTTP_TASK_TAG, name, mobile
                            , areaId, cityId, areaInfo, detailAddr, defaultAddr, new HtGenericsCallback<String>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // On failure the error is only logged and the form stays open,
                                    // so save can be pressed again.
                                    LogTool.e(TAG, e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LToast.normal("添加成功");
                                    // AddressActivity stays registered on EventBus until it is
                                    // destroyed, so it receives this event and reloads while this
                                    // screen is still on top.
                                    EventBus.getDefault().post(new DataEvent("AddressUpdate"));
                                    finish();
                                }
                            });
                } else {
                    // An empty areaId means no area was picked on this screen. In that case the
                    // saved address's area id, city id and text are reused together, so the three
                    // never mix old and new values.
                    if (LEmptyTool.isEmpty(areaId)) {
                        areaId = address.areaId;
                        cityId = address.cityId;
                        areaInfo = address.areaInfo;

                    }
                    pdc.editAddress(HTTP_TASK_TAG, address.addressId, name, mobile
                            , areaId, cityId, areaInfo, detailAddr, defaultAddr, new HtGenericsCallback<String>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogTool.e(TAG, e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LToast.normal("修改成功");
                                    EventBus.getDefault().post(new DataEvent("AddressUpdate"));
                                    finish();
                                }
                            });
                }

            }
        });
    }
}
