package com.selvivia.shopping.page.classify;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.ClassifyItem;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.page.adapter.ViewpagerAdapter;
import com.selvivia.shopping.page.mine.activity.MsgActivity;
import com.selvivia.shopping.page.search.SearchActivity;
import com.selvivia.shopping.view.NoTouchViewPager;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LDensityTool;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zlibrary.tool.LogTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class ClassifyFragment extends BaseFragment {
    private static final String TAG = "ClassifyFragment";

    private RadioGroup mRadioGroup;
    private NoTouchViewPager mNoTouchViewPager;
    private ViewpagerAdapter viewpagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<ClassifyItem> mData = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classify_r;
    }

    @Override
    public void initView() {
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.title_search_bar));

        mRadioGroup = $(R.id.rb_classify_r);
        mNoTouchViewPager = $(R.id.noTouch_vp_classify);
    }

    @Override
    public void initData() {
        viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), fragments);
        mNoTouchViewPager.setAdapter(viewpagerAdapter);

        //初始化消息提示
        ctrlMsgTip();
    }

    @Override
    public void initEvent() {

        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initNet();
        });

        $(R.id.ll_toolbar_search).setOnClickListener(v -> {
            LActivityTool.startActivity(SearchActivity.class);
        });

        $(R.id.ll_msg).setOnClickListener(v -> {
            ((BaseActivity) getActivity()).openIntent(MsgActivity.class, true);
        });
    }

    @Override
    public void initNet() {
        pdc.fristClassify(HTTP_TASK_TAG, new HtGenericsCallback<List<ClassifyItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<ClassifyItem> response, int id) {
                mData.clear();
                ClassifyItem item = new ClassifyItem();
                // This label is the marker ClassifyRightFragment compares gcName against to show
                // the brand grid, so both strings must stay identical. It is always added first,
                // so page 0 is the brand page.
                item.gcName = "推荐品牌";
                mData.add(item);
                mData.addAll(response);
                // Tab i and page i are created in the same pass, so the index stored on each
                // button is also its position in fragments.
                for (int i = 0; i < mData.size(); i++) {
                    ClassifyItem classifyItem = mData.get(i);
                    addClassifyItem(i, classifyItem);
                    fragments.add(ClassifyRightFragment.newInstance(classifyItem));
                }
                viewpagerAdapter.notifyDataSetChanged();

                // The brand tab always exists, so child 0 is never missing. Checking it fires the
                // change listener below, which shows page 0.
                mRadioGroup.check(mRadioGroup.getChildAt(0).getId());
                statusView.onSuccessView();
            }
        });
        // Registered right after the request is queued, before its response is delivered.
        // RadioGroup passes the checked view id, and the tag set in createItem maps it to a page
        // index.
        mRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            int position = (int) $(i).getTag(R.id.tag_rb);
            mNoTouchViewPager.setCurrentItem(position);
        });
    }

    private void addClassifyItem(int i, ClassifyItem classifyItem) {
        RadioButton item = createItem(i, classifyItem);
        mRadioGroup.addView(item);
    }

    /**
     * The text color selector is stored under drawable, which trips the resource type lint check.
     */
    @SuppressLint("ResourceType")
    private RadioButton createItem(int i, ClassifyItem classifyItem) {
        RadioButton radioButton = new RadioButton(getContext());
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, LDensityTool.dp2px(getContext(), 48));
        radioButton.setLayoutParams(lp);
        // 剔除掉图标
        radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        radioButton.setTextSize(12);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setText(classifyItem.gcName);
        radioButton.setTag(R.id.tag_rb, i);
        radioButton.setBackgroundResource(R.drawable.bg_classify_name_selector);
        radioButton.setTextColor(getContext().getResources().getColorStateList(R.drawable.text_classify_name_selector));
        return radioButton;
    }

    @Subscribe
    public void ctrlMsgTip(DataEvent event) {
        if ("msgChange".equals(event.message)) {
            ctrlMsgTip();
        }
    }

    private void ctrlMsgTip() {
        String userId;
        if (pdc.mCurrentUser == null) {
            // With no signed-in user, unread messages are counted for memberid "-1".
            userId = "-1";
        } else {
            userId = pdc.mCurrentUser.memberId;
        }

        int unReadCount = DataSupport
                .where("read = ? and memberid = ?", "0", userId)
                .count(PushedMsg.class);
        // INVISIBLE keeps the dot's space so the toolbar does not shift. For example, 3 unread
        // shows the dot and 0 hides it.
        $(R.id.v_msg_tip).setVisibility(unReadCount <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times per instance. The check avoids a second registration,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
