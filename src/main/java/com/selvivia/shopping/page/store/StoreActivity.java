/*
 * The store page screen: initView binds the views, makes the status bar immersive and registers
 * with EventBus. initData builds four tab titles, reads the store id from the intent, attaches the
 * tab adapter and fetches the store info asynchronously. initEvent wires the click handlers. The
 * handlers, the share callback and the event subscriber all read mStoreInfo, which stays null
 * until the fetch succeeds or a DataEvent supplies one. The EventBus registration made in initView
 * is undone in onDestroy.
 */
package com.selvivia.shopping.page.store;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;
import com.bumptech.glide.Glide;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.helper.ShareHelper;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.StoreInfo;
import com.selvivia.shopping.page.search.SearchActivity;
import com.selvivia.shopping.page.store.pager.StoreActivitiesPager;
import com.selvivia.shopping.page.store.pager.StoreAllGoodsPager;
import com.selvivia.shopping.page.store.pager.StoreHomePager;
import com.selvivia.shopping.page.store.pager.StoreNewestGoodsPager;
import com.selvivia.shopping.utils.QQUtils;
import com.yhy.tabnav.adapter.TpgAdapter;
import com.yhy.tabnav.tpg.PagerFace;
import com.yhy.tabnav.widget.TpgView;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zlibrary.tool.LToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 逻辑分析：
 *  1.顶部布局、跳转搜索
 *  2.店铺信息加载展示
 *  3.Tab内容加载切换
 *  4.点击收藏、店铺介绍、领券跳转
 *  5.QQ客服聊天
 */

public class StoreActivity extends BaseActivity {
    /** 顶部背景 */
    private ImageView ivBanner;
    private ImageView ivBack;
    private TextView tvSearch;
    private ImageView ivShare;
    /** 店铺信息 */
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvFavor;
    private TextView tvFans;
    /** 店铺介绍、领券、客服 */
    private TextView tvIntro;
    private TextView tvTicket;
    private TextView tvServer;
    /** Tab内容 */
    private TpgView tvContent;

    /**
     * Null until loadStoreInfo responds or onFavored receives an event carrying a store; the
     * favor, share and QQ handlers check for null before using it.
     */
    private StoreInfo mStoreInfo;//店铺信息
    private String mStoreId;

    /**
     * Tab titles handed to TabAdapter; their order must match the positions in getPager's switch
     * (0 is home, 1 all goods, 2 new goods, 3 activities).
     */
    private final List<String> mTitleList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    public void initView() {
        ivBanner = $(R.id.iv_bg_banner);
        ivBack = $(R.id.iv_back);
        tvSearch = $(R.id.tv_search);
        ivShare = $(R.id.iv_share);
        ivLogo = $(R.id.iv_logo);
        tvName = $(R.id.tv_name);
        tvFavor = $(R.id.tv_favor);
        tvFans = $(R.id.tv_fans);
        tvIntro = $(R.id.tv_introduction);
        tvTicket = $(R.id.tv_ticket);
        tvServer = $(R.id.tv_server);
        tvContent = $(R.id.tv_content);

        LStatusBarTool.immersive(this);
        LStatusBarTool.setPaddingSmart(this, $(R.id.rl_header_content));

        // Lets onFavored receive DataEvent posts; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Clearing first keeps the list at exactly four titles if initData runs again, since the
        // adapter shares this same list.
        mTitleList.clear();
        mTitleList.add("店铺首页");
        mTitleList.add("全部商品");
        mTitleList.add("商品上新");
        mTitleList.add("店铺活动");

        // getStringExtra returns null when the extra is absent; this id is reused for the info
        // request, search, favoriting and every tab pager.
        mStoreId = getIntent().getStringExtra("store_id");
        // Set after mStoreId is read, because getPager copies mStoreId into each pager's
        // arguments.
        tvContent.setAdapter(new TabAdapter(getSupportFragmentManager()));

        pdc.loadStoreInfo(this, mStoreId, new HtGenericsCallback<StoreInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LToast.normal("店铺信息获取失败");
            }

            @Override
            public void onResponse(StoreInfo store, int id) {
                // Stored so the later click handlers and share content use the loaded store.
                mStoreInfo = store;
                Glide.with(StoreActivity.this).load(mStoreInfo.mbTitleImg).into(ivBanner);
                Glide.with(StoreActivity.this).load(mStoreInfo.storeAvatar).into(ivLogo);
                tvName.setText(mStoreInfo.storeName);
                tvFavor.setText(mStoreInfo.isFavorate?"已收藏":"收藏");
                tvFans.setText(mStoreInfo.storeCollect+"粉丝");
            }
        });

    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(v -> finish());
        tvSearch.setOnClickListener(v -> {
            Bundle arg = new Bundle();
            arg.putString("store_id",mStoreId);
            LActivityTool.startActivity(arg, SearchActivity.class);
        });
        ivShare.setOnClickListener(v -> startShare($(R.id.rl_root)));
        tvFavor.setOnClickListener(v->{
            // Login is checked before loaded info, so a logged-out user sees the login prompt even
            // when the store failed to load.
            if (App.mApp.mPdc.mCurrentUser==null){
                LToast.normal("请先登录");
            }else if (mStoreInfo==null){
                LToast.normal("店铺信息获取失败");
            }else {
                // The current isFavorate value is sent with the id; the local state is flipped
                // only after a successful response, so a failure leaves the UI unchanged.
                pdc.favorStore(this, mStoreId, mStoreInfo.isFavorate, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        LToast.normal("操作失败");
                    }

                    @Override
                    public void onResponse(String o, int id) {
                        mStoreInfo.isFavorate = !mStoreInfo.isFavorate;
                        // An empty count counts as 0. For example, with storeCollect "12" and not
                        // yet favored, success sets isFavorate true, fans becomes 13, and the
                        // label reads 13粉丝.
                        int fans = TextUtils.isEmpty(mStoreInfo.storeCollect)?0:Integer.valueOf(mStoreInfo.storeCollect);
                        fans = mStoreInfo.isFavorate?fans+1:fans-1;
                        mStoreInfo.storeCollect = fans + "";
                        tvFavor.setText(mStoreInfo.isFavorate?"已收藏":"收藏");
                        tvFans.setText(mStoreInfo.storeCollect+"粉丝");
                        LToast.normal(mStoreInfo.isFavorate?"收藏成功":"取消成功");
                    }
                });
            }
        });
        tvIntro.setOnClickListener(v->{
            Bundle arg = new Bundle();
            // The StoreInfo is passed as a Serializable under the key store for
            // StoreIntroActivity.
            arg.putSerializable("store",mStoreInfo);
            LActivityTool.startActivity(arg, StoreIntroActivity.class);
        });
        tvTicket.setOnClickListener(v-> LToast.normal("免费领券"));
        tvServer.setOnClickListener(v->{
            // QQ installation is checked first, so without the client the user gets the install
            // prompt whether or not the store has a QQ number.
            if (QQUtils.isInstalled(this)){
                //打开客服QQ
                if ((mStoreInfo==null)||TextUtils.isEmpty(mStoreInfo.storeQq))LToast.normal("暂无店铺客服");
                else QQUtils.toChat(this,mStoreInfo.storeQq);
            }else{
                LToast.normal("请先安装QQ客户端");
            }
        });
    }

    @Override
    public BaseShareParam getShareContent(ShareHelper helper, SocializeMedia target) {
        // Returns null after showing a toast when the info is not loaded; otherwise it shares a
        // web page built from the store's name, description and URL.
        if (mStoreInfo==null){
            LToast.normal("店铺信息获取失败");
            return null;
        }
        return new ShareParamWebPage(mStoreInfo.storeName,mStoreInfo.storeDescription,mStoreInfo.storeUrl);
    }


    /**
     * 接收用户登录成功消息或者店铺信息修改通知
     */
    @Subscribe
    public void onFavored(DataEvent event){
        // An event without a store keeps the current info but still refreshes both labels, so an
        // event without a store posted before the info loads changes nothing.
        if (event.mStore!=null) mStoreInfo = event.mStore;
        if (mStoreInfo==null) return;
        tvFavor.setText(mStoreInfo.isFavorate?"已收藏":"收藏");
        tvFans.setText(mStoreInfo.storeCollect+"粉丝");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class TabAdapter extends TpgAdapter<String> {
        public TabAdapter(FragmentManager fm) {
            // The title list given here sets the tab count, four tabs for the four titles added in
            // initData.
            super(fm, mTitleList);
        }

        @Override
        public CharSequence getTitle(int position, String data) {
            return data;
        }

        @Override
        public PagerFace getPager(int position) {
            // Any position past 3 falls back to a new home pager.
            BaseTpgFragment<StoreActivity> pager;
            switch (position){
                case 0:pager = new StoreHomePager();break;
                case 1:pager = new StoreAllGoodsPager();break;
                case 2:pager = new StoreNewestGoodsPager();break;
                case 3:pager = new StoreActivitiesPager();break;
                default:pager = new StoreHomePager();break;
            }
            // Every pager gets the store id in a fresh arguments Bundle under store_id.
            Bundle arg = new Bundle();
            arg.putString("store_id",mStoreId);
            pager.setArguments(arg);
            return pager;
        }
    }
}
