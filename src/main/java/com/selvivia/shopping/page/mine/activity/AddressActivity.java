/*
 * Lists the current member's addresses from pdc.addressList and sends every change through the
 * server. The add, edit, delete and set-default actions each call pdc and then refresh the shared
 * addressInfos list that the adapter renders. With an "index" extra the screen works as a picker:
 * tapping a row posts that Address in a DataEvent and closes. The activity subscribes to EventBus
 * from its first onStart until onDestroy, so an "AddressUpdate" posted by AddAddressActivity
 * reloads the list.
 */
package com.selvivia.shopping.page.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Address;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.mine.adapter.AddressAdapter;
import com.selvivia.shopping.view.PopupOk;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddressActivity extends BaseActivity {
    private static final String TAG = "AddressActivity";
    private RecyclerView mRecyclerView;
    private LinearLayout mNoDataView;
    private AddressAdapter mAdapter;
    /**
     * The adapter is built around this exact list instance. Updates must therefore clear and
     * refill it, followed by notifyDataSetChanged, rather than assign a new list.
     */
    private List<Address> addressInfos = new ArrayList<>();
    private LTitleBarView titleBarView;
    /**
     * Set from the mere presence of the "index" extra; its value is never read. It makes row taps
     * return the chosen address instead of only showing a toast.
     */
    private boolean isBuyPager = false;
    private LStatusView statusView;
    private FancyButton btnAdd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initView() {
        mNoDataView = $(R.id.ll_no_data);
        mRecyclerView = $(R.id.recyclerView);
        titleBarView = $(R.id.titleBar);
        statusView = $(R.id.statusView);
        btnAdd = $(R.id.btn_add);
        // The loading state stays visible until the first addressList callback switches it to
        // success or error.
        statusView.onLoadingView();
        if (getIntent().hasExtra("index")) {
            isBuyPager = true;
            // The adapter's third argument is the picker flag, so the rows can differ between
            // picker mode and normal management mode.
            mAdapter = new AddressAdapter(addressInfos, pdc, true);
        } else {
            mAdapter = new AddressAdapter(addressInfos, pdc, false);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        initNet();
    }

    /**
     * This is the single reload path. It is called from initData, from the status view's refresh,
     * after a default change succeeds, and on every "AddressUpdate" event.
     */
    private void initNet() {
        pdc.addressList(HTTP_TASK_TAG, pdc.mCurrentUser.memberId, new HtGenericsCallback<List<Address>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<Address> adds, int id) {
                // Only a null result shows the no-data view. Any non-null list, including an empty
                // one, hides that view and replaces the rows.
                if (adds == null) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    statusView.onSuccessView();
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    addressInfos.clear();
                    addressInfos.addAll(adds);
                    mAdapter.notifyDataSetChanged();
                    statusView.onSuccessView();
                }
            }
        });
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> finish());
        // The title bar button, btnAdd and fb_add all open AddAddressActivity without extras,
        // which puts that screen in add mode.
        titleBarView.setRightOnClickListener(v -> LActivityTool.startActivity(AddAddressActivity.class));
        statusView.setOnViewRefreshListener(() -> {
            initNet();
            statusView.onLoadingView();
        });
        btnAdd.setOnClickListener((View v) -> LActivityTool.startActivity(AddAddressActivity.class));
        $(R.id.fb_add).setOnClickListener((View v) -> LActivityTool.startActivity(AddAddressActivity.class));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is read once, when the row is clicked. The delete callback later removes
            // this object rather than the position, so a shift in positions does not change which
            // entry is targeted.
            Address item = addressInfos.get(position);
            switch (view.getId()) {
                case R.id.tv_delete:
                    final PopupOk popupOk = new PopupOk(this, "提示", "您确定要删除该地址吗");
                    popupOk.showPopupWindow();
                    // The delete request is sent only after the user confirms. The popup closes
                    // only on success; on error it stays open and the exception message is
                    // toasted.
                    popupOk.setOnOkClickLisenter(() -> {
                        pdc.delAddress(HTTP_TASK_TAG, item.addressId, new HtGenericsCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogTool.e(TAG, e);
                                LToast.normal(e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                popupOk.dismiss();
                                addressInfos.remove(item);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    });
                    break;
                case R.id.tv_edit:
                    Bundle bundle = new Bundle();
                    // AddAddressActivity checks for this "data" key to enter edit mode and prefill
                    // its fields.
                    bundle.putSerializable("data", item);
                    LActivityTool.startActivity(bundle, AddAddressActivity.class);
                    break;
            }
        });
        mAdapter.setOnCheckBoxCheckedListener((checkBox, isCheck, addressInfo) -> {
            // isCheck is ignored, so any checkbox change asks the server to make this address the
            // default. A successful change reloads the whole list, which lets the other rows show
            // their updated default flags.
            pdc.modifyDefaultAddr(HTTP_TASK_TAG, addressInfo.addressId, new HtGenericsCallback<String>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogTool.e(TAG, e);
                    LToast.normal(e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    LToast.normal("修改成功");
                    initNet();
                }
            });
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Address item = (Address) adapter.getItem(position);
            // Every tap toasts the address id. Only in picker mode is the Address also posted and
            // the screen closed.
            LToast.normal(item.addressId);
            if (isBuyPager) {
                EventBus.getDefault().post(new DataEvent(item));
                this.finish();
            }
        });

    }

    /**
     * Reacts only to the "AddressUpdate" message that AddAddressActivity posts after a successful
     * save.
     */
    @Subscribe
    public void updateData(DataEvent event) {
        if (event.message.equals("AddressUpdate")) {
            initNet();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, and EventBus throws if the same
        // subscriber registers twice, so registration happens only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here instead of in onStop keeps events arriving while AddAddressActivity
        // covers this screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
