/*
 * Lists collected stores in a pull-to-refresh, load-more list. Tapping a row opens StoreActivity,
 * and swiping shows a right-side menu whose single button removes the store from the collection.
 * initNet loads page 1 of StoreCollectItem and replaces mData with its favoritesList, while
 * loadMore appends the next page. Both set the refresh layout's load-more state from haveMore.
 * mData is the list the adapter was built with, so every callback edits it in place and calls
 * notifyDataSetChanged. The list is set up in initData rather than initView, and initEvent and the
 * menu listener depend on the refresh layout and adapter prepared there.
 */
package com.selvivia.shopping.page.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.StoreCollectItem;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LDensityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectStoreFragment extends BaseFragment {

    private static final String TAG = "CollectStoreFragment";
    /**
     * Row count of the latest non-empty page, or -1 before any has arrived. haveMore reads it.
     */
    private int lastUpdate = -1;
    /**
     * Last page loaded. It holds the int default 0 until initNet sets it to 1, and grows only
     * after a load-more page comes back with rows.
     */
    private int page;
    /**
     * Rows shown by rvAdapter. They are cleared and refilled in place so the adapter's reference
     * stays valid.
     */
    private List<StoreCollectItem.FavoritesListBean> mData = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private CollectStoreFragment.RvAdapter rvAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_collect;
    }


    /**
     * Returns a new fragment with no arguments.
     */
    public static BaseFragment newiInstance() {

        CollectStoreFragment fragment = new CollectStoreFragment();

        return fragment;
    }

    @Override
    public void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);
    }

    @Override
    public void initData() {
        // The adapter, divider, click handling and swipe menu are all set up here, using the
        // recyclerView that initView found.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAdapter = new CollectStoreFragment.RvAdapter(mData);

        RvDivider rvDivider = new RvDivider.Builder(getContext())
                .widthDp(0.5f)
                .color(getResources().getColor(R.color.colorLine))
                .build();
        recyclerView.addItemDecoration(rvDivider);

        // Opens StoreActivity with the tapped row's storeId under the key "store_id". The position
        // indexes mData directly because it is the adapter's list.
        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle arg = new Bundle();
            arg.putString("store_id", mData.get(position).storeId);
            LActivityTool.startActivity(arg, StoreActivity.class);

        });

        // Builds the same menu for every view type: one right-side button, 80dp wide and as tall
        // as the row, so its menu position is always 0. No left menu items are added.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // dp2px converts 80dp into pixels for the current screen density.
                int width = LDensityTool.dp2px(getContext(), 80);

                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
                // 2. 指定具体的高，比如80;

                // 3. WRAP_CONTENT，自身高度，不推荐;

                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                {
                    SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                            .setWidth(width)
                            .setHeight(height)
                            .setText("取消")
                            .setBackgroundColorResource(R.color.colorPrimaryGreen)
                            .setTextColor(getResources().getColor(R.color.white)); // 文字颜色。
                    rightMenu.addMenuItem(addItem);// 添加一个按钮到右侧菜单。
                }
            }
        };
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);

        // mMenuItemClickListener is a field initializer, so it already exists by the time initData
        // runs.
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        recyclerView.setAdapter(rvAdapter);
    }

    /**
     * Menu item click listener.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, whether or not a request follows.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the right menu has a button, and its position 0 sends the removal request for
            // that row's storeId.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // The row is captured now, so the removal later targets this object even if
                // positions change before the response arrives.
                StoreCollectItem.FavoritesListBean item = mData.get(adapterPosition);
                if (menuPosition == 0) {
                    pdc.delCollectStore(HTTP_TASK_TAG, item.storeId, new HtGenericsCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogTool.e(TAG, e);
                            LToast.normal(e.getMessage());
                        }

                        @Override
                        public void onResponse(String result, int id) {
                            LToast.normal("已取消！");
                            // Removes by object. If the request fails, the row stays and only a
                            // toast shows.
                            mData.remove(item);
                            rvAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                // Shows the row and menu positions as a toast. The creator above adds no left
                // items.
                Toast.makeText(getContext(), "list第" + adapterPosition + "; 左侧菜单第" + menuPosition,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void initEvent() {

        // Pulling up loads the next page, and pulling down reloads from page 1.
        refreshLayout.setOnLoadmoreListener(refreshlayout -> loadMore());
        refreshLayout.setOnRefreshListener(refreshlayout -> initNet());
    }

    @Override
    public void initNet() {
        // A refresh restarts at page 1 and replaces mData wholesale.
        page = 1;
        pdc.storeCollectList(HTTP_TASK_TAG, page, new HtGenericsCallback<StoreCollectItem>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                refreshLayout.finishRefresh();
                statusView.onErrorView();
            }

            @Override
            public void onResponse(StoreCollectItem storeCollectItem, int id) {
                // An empty or missing favoritesList clears old rows and shows the empty view
                // instead of the list.
                if (LEmptyTool.isEmpty(storeCollectItem.favoritesList)) {
                    mData.clear();
                    rvAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    statusView.onEmptyView();
                } else {
                    lastUpdate = storeCollectItem.favoritesList.size();
                    mData.clear();
                    mData.addAll(storeCollectItem.favoritesList);
                    rvAdapter.notifyDataSetChanged();
                    // 关闭刷新动画
                    refreshLayout.finishRefresh();
                    // Re-enables or ends further load-more based on haveMore, which follows the
                    // size just stored.
                    if (haveMore()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(true);
                    }

                    statusView.onSuccessView();

                }
            }
        });
    }

    private void loadMore() {
        // Asks for page + 1 but increments page only once that page returns rows. For example,
        // after a refresh page is 1, so this requests 2; a non-empty reply sets page to 2 and the
        // next call requests 3, while a failed or empty reply leaves page at 1 so page 2 is asked
        // for again.
        pdc.storeCollectList(HTTP_TASK_TAG, page + 1, new HtGenericsCallback<StoreCollectItem>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                refreshLayout.finishLoadmore();
                LToast.normal(e.getMessage());
                // The error view covers the screen only when no rows are loaded yet. Otherwise the
                // existing rows stay and a toast shows.
                if (mData.isEmpty()) {
                    statusView.onErrorView();
                }
            }

            @Override
            public void onResponse(StoreCollectItem storeCollectItem, int id) {
                // An empty page just ends the load-more animation. page, lastUpdate and the
                // load-more flag are left as they were.
                if (LEmptyTool.isEmpty(storeCollectItem.favoritesList)) {
                    refreshLayout.finishLoadmore();
                } else {
                    mData.addAll(storeCollectItem.favoritesList);
                    lastUpdate = storeCollectItem.favoritesList.size();
                    page++;
                    rvAdapter.notifyDataSetChanged();
                    if (haveMore()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(true);
                    }
                }

            }
        });
    }

    /**
     * True once the latest non-empty page had rows. It is false while lastUpdate is still -1.
     */
    private boolean haveMore() {
        return lastUpdate > 0;
    }

    /**
     * Binds each FavoritesListBean to item_collect_store: the avatar loads through Glide, followed
     * by the store name and the storeCollect count with a follower suffix.
     */
    private class RvAdapter extends BaseQuickAdapter<StoreCollectItem.FavoritesListBean, BaseViewHolder> {

        public RvAdapter(@Nullable List<StoreCollectItem.FavoritesListBean> data) {
            super(R.layout.item_collect_store, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, StoreCollectItem.FavoritesListBean item) {
            GlideApp.with(mContext).load(item.storeAvatarUrl).into((ImageView) helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_name, item.storeName);
            helper.setText(R.id.tv_collect_num, item.storeCollect + "人关注");
        }
    }
}
