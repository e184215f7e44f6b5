package com.selvivia.shopping.page.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.helper.ShareHelper;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.OrderNum;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.page.mine.activity.AddressActivity;
import com.selvivia.shopping.page.mine.activity.CollectActivity;
import com.selvivia.shopping.page.mine.activity.ConsumerComplaintActivity;
import com.selvivia.shopping.page.mine.activity.MsgActivity;
import com.selvivia.shopping.page.mine.activity.SetUserInfoActivity;
import com.selvivia.shopping.page.mine.activity.TracksActivity;
import com.selvivia.shopping.page.order.OrderActivity;
import com.selvivia.shopping.page.order.RefundActivity;
import com.selvivia.shopping.page.user.LoginActivity;
import com.selvivia.shopping.page.user.UserSetActivity;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zxlapplibrary.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * 我的
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvNewNum;
    private TextView tvSendNum;
    private TextView tvReceiptNum;
    private TextView tvEvaluateNum;
    private TextView tvReturnNum;
    private TextView mUsername;
    private CircleImageView ivAvatar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        statusView.onSuccessView();

        ivAvatar = $(R.id.cv_header_img);

        // 标题栏留出状态栏高度
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.rl_title_bar_mine));
        mUsername = $(R.id.tv_username);
        tvNewNum = $(R.id.tv_state_new_sum);
        tvSendNum = $(R.id.tv_state_send_sum);
        tvReceiptNum = $(R.id.tv_state_receipt_sum);
        tvEvaluateNum = $(R.id.tv_state_evaluate_sum);
        tvReturnNum = $(R.id.tv_return_goods_sum);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void initData() {
        if (pdc.mCurrentUser != null) {
            mUsername.setText(pdc.mCurrentUser.username);
            if (!TextUtils.isEmpty(pdc.mCurrentUser.memberAvatar)) {
                GlideApp.with(getActivity())
                        .load(pdc.mCurrentUser.memberAvatar)
                        .into(ivAvatar);
            }
        }
        ctrlMsgTip();
    }

    @Override
    public void initEvent() {
        $(R.id.ll_login).setOnClickListener(this);
        $(R.id.iv_setting_mine).setOnClickListener(this);
        $(R.id.rl_user_set).setOnClickListener(this);
        $(R.id.rl_address).setOnClickListener(this);
        $(R.id.rl_share).setOnClickListener(this);
        $(R.id.rl_consumer).setOnClickListener(this);
        $(R.id.iv_msg_mine).setOnClickListener(this);
        $(R.id.ll_goods_collect).setOnClickListener(this);
        $(R.id.ll_shop_collect).setOnClickListener(this);
        $(R.id.ll_my_tracks).setOnClickListener(this);
        $(R.id.rl_order).setOnClickListener(this);
        $(R.id.ll_return_goods).setOnClickListener(this);
        $(R.id.ll_stay_evaluate).setOnClickListener(this);
        $(R.id.ll_stay_receipt).setOnClickListener(this);
        $(R.id.ll_stay_goods_receipt).setOnClickListener(this);
        $(R.id.ll_stay_payment).setOnClickListener(this);
    }

    @Subscribe
    public void onUpdate(DataEvent event) {
        if (!TextUtils.isEmpty(event.message) && !"update".equals(event.message)) {
            if ("logout".equals(event.message)) {
                mUsername.setText("请先登录");
                ivAvatar.setImageResource(R.mipmap.ic_default_avatar);
            }
        } else {
            GlideApp.with(getActivity())
                    .load(pdc.mCurrentUser.memberAvatar)
                    .into((ImageView)$(R.id.cv_header_img));
        }

        loadOrdersStatus();
    }

    @Override
    public void initNet() {
        loadOrdersStatus();
    }

    private void loadOrdersStatus() {
        pdc.orderNum(HTTP_TASK_TAG, new HtGenericsCallback<OrderNum>() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(OrderNum order, int i) {
                if (order != null) {
                    control($(R.id.tv_state_new_sum), order.stateNew + "");
                    control($(R.id.tv_state_send_sum), order.stateNosend + "");
                    control($(R.id.tv_state_receipt_sum), order.stateSend + "");
                    control($(R.id.tv_state_evaluate_sum), order.stateNoeval + "");
                }
            }
        });
    }

    private void control(TextView tv, String count) {
        if (TextUtils.isEmpty(count) || TextUtils.equals("0", count)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(count);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseShareParam getShareContent(ShareHelper shareHelper, SocializeMedia socializeMedia) {
        return new ShareParamWebPage("茶叶城", "发现个很好用的茶叶商城App",
                "http://www.shop.example/static/upload/app/20171204/7ef251dd1cf8165b9fd077f5f1eba0d2.apk");
    }

    @Override
    public void onClick(View view) {
        Bundle options;
        switch (view.getId()) {
            case R.id.iv_msg_mine:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(MsgActivity.class);
                }
                break;
            case R.id.iv_setting_mine:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(UserSetActivity.class);
                }
                break;
            case R.id.ll_goods_collect:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    options = new Bundle();
                    options.putString("index", "goods");
                    LActivityTool.startActivity(options, CollectActivity.class);
                }
                break;
            case R.id.ll_login:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(SetUserInfoActivity.class);
                }
                break;
            case R.id.ll_my_tracks:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(TracksActivity.class);
                }
                break;
            case R.id.ll_return_goods:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(RefundActivity.class);
                }
                break;
            case R.id.ll_shop_collect:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    options = new Bundle();
                    options.putString("index", "shop");
                    LActivityTool.startActivity(options, CollectActivity.class);
                }
                break;
            case R.id.ll_stay_evaluate:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    options = new Bundle();
                    options.putString("name", "待评价");
                    LActivityTool.startActivity(options, OrderActivity.class);
                }
                break;
            case R.id.ll_stay_goods_receipt:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    options = new Bundle();
                    options.putString("name", "待发货");
                    LActivityTool.startActivity(options, OrderActivity.class);
                }
                break;
            case R.id.ll_stay_payment:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    options = new Bundle();
                    options.putString("name", "待付款");
                    LActivityTool.startActivity(options, OrderActivity.class);
                }
                break;
            case R.id.ll_stay_receipt:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    options = new Bundle();
                    options.putString("name", "待收货");
                    LActivityTool.startActivity(options, OrderActivity.class);
                }
                break;
            case R.id.rl_address:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(AddressActivity.class);
                }
                break;
            case R.id.rl_consumer:
                LActivityTool.startActivity(ConsumerComplaintActivity.class);
                break;
            case R.id.rl_order:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(OrderActivity.class);
                }
                break;
            case R.id.rl_share:
                startShare($(R.id.nsv_root));
                break;
            case R.id.rl_user_set:
                if (pdc.mCurrentUser == null) {
                    LActivityTool.startActivity(LoginActivity.class);
                } else {
                    LActivityTool.startActivity(UserSetActivity.class);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != pdc.mCurrentUser) {
            ((TextView) $(R.id.tv_username)).setText(pdc.mCurrentUser.username);
        } else {
            ((TextView) $(R.id.tv_username)).setText("未登录");
        }
    }

    @Subscribe
    public void ctrlMsgTip(DataEvent event) {
        if ("msgChange".equals(event.message)) {
            ctrlMsgTip();
        }
    }

    private void ctrlMsgTip() {
        String uid;
        if (pdc.mCurrentUser == null) {
            uid = "-1";
        } else {
            uid = pdc.mCurrentUser.memberId;
        }
        int unReadCount = DataSupport.where("read = ? and memberid = ?", "0", uid).count(PushedMsg.class);
        $(R.id.v_msg_tip).setVisibility(unReadCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
