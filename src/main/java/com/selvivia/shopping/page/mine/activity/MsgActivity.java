/*
 * Lists the pushed messages stored locally for the current member, read through LitePal's
 * DataSupport, and shows an empty placeholder when there are none. loadMsg queries the table and
 * copies the rows into mMsgList, which the adapter shares. It builds the adapter once and only
 * notifies it on later calls. Tapping a message marks it read and saves it, a long press deletes
 * it after confirmation, and the clear button removes all of the member's rows. Tap and delete
 * post a "msgChange" DataEvent on EventBus, and this activity also subscribes to DataEvent, so it
 * reloads after its own posts. Registration happens in initView and ends in onDestroy.
 */
package com.selvivia.shopping.page.mine.activity;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.helper.PushedMsgHelper;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.view.PopupOk;
import com.selvivia.shopping.view.RvDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class MsgActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llEmpty;

    private TextView tvClear;
    private RecyclerView rvMsg;
    private LinearLayout llNotEmpty;
    private MsgAdapter mAdapter;

    /**
     * Shared by reference with MsgAdapter; loadMsg clears and refills it rather than replacing it,
     * so the adapter always sees the current rows.
     */
    private final List<PushedMsg> mMsgList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public void initView() {
        ((TextView) $(R.id.tv_titlebar_title)).setText("消息列表");
        tvClear = $(R.id.tv_titlebar_right_text);
        llEmpty = $(R.id.ll_empty);
        llNotEmpty = $(R.id.ll_not_empty);

        rvMsg = $(R.id.rv_msg);

        rvMsg.setLayoutManager(new LinearLayoutManager(this));

        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        tvClear.setText("清空");
        tvClear.setVisibility(View.VISIBLE);
        loadMsg();
    }

    private void loadMsg() {
        // With no signed-in user the filter uses "-1" as memberid, so only rows saved under that
        // id match.
        List<PushedMsg> msgList = DataSupport.where("memberid = ?", pdc.mCurrentUser != null ? pdc.mCurrentUser.memberId : "-1").find(PushedMsg.class);
        mMsgList.clear();
        if (msgList != null) {
            mMsgList.addAll(msgList);
        }
        if (mMsgList != null && mMsgList.size() > 0) {
            llEmpty.setVisibility(View.GONE);
            llNotEmpty.setVisibility(View.VISIBLE);
            // The adapter, its listeners and the divider are set up only on the first non-empty
            // load; later loads only notify, so decorations do not stack.
            if (mAdapter == null) {
                mAdapter = new MsgAdapter(mMsgList);
                mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                mAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // The adapter's data list is mMsgList itself, so the click position indexes it
                    // directly.
                    PushedMsg pushedMsg = mMsgList.get(position);
                    pushedMsg.read = true;
                    pushedMsg.save();
                    PushedMsgHelper.get(this, pushedMsg).onClick();
                    // Besides other subscribers, this post reaches refreshMsgList here, which
                    // reloads the list from the database.
                    EventBus.getDefault().post(new DataEvent("msgChange"));
                    mAdapter.notifyItemChanged(position);
                });
                mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                    PopupOk pop = new PopupOk(this, "提示", "是否删除该消息？");
                    pop.setOnOkClickLisenter(() -> {
                        // Uses the position captured when the long press happened.
                        PushedMsg pushedMsg = mMsgList.get(position);
                        pushedMsg.delete();
                        // BaseQuickAdapter removes the item from its data list, which is mMsgList,
                        // so the size check below sees the shortened list.
                        mAdapter.remove(position);
                        pop.dismiss();
                        if (mMsgList.size() == 0){
                            llEmpty.setVisibility(View.VISIBLE);
                            llNotEmpty.setVisibility(View.GONE);
                        }
                        EventBus.getDefault().post(new DataEvent("msgChange"));
                    });
                    pop.showPopupWindow();
                    return true;
                });

                rvMsg.setAdapter(mAdapter);
                rvMsg.addItemDecoration(new RvDivider.Builder(this).widthDp(0.5f).color(getResources().getColor(R.color.colorLine)).build());
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            llNotEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every DataEvent, whatever its contents, and always reloads the whole list.
     */
    @Subscribe
    public void refreshMsgList(DataEvent event){
        loadMsg();
    }

    @Override
    public void initEvent() {
        $(R.id.ib_titlebar_back).setOnClickListener(this);
        tvClear.setOnClickListener(view -> {
            // Acts only once an adapter exists, that is after a non-empty load; before that the
            // placeholder is already showing.
            if (null != mAdapter){
                mMsgList.clear();
                mAdapter.notifyDataSetChanged();
                llEmpty.setVisibility(View.VISIBLE);
                llNotEmpty.setVisibility(View.GONE);
                // Uses the same member filter as loadMsg, so exactly the rows that were listed are
                // deleted.
                DataSupport.deleteAll(PushedMsg.class, "memberid = ?", pdc.mCurrentUser != null ? pdc.mCurrentUser.memberId : "-1");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_titlebar_back:
                finish ();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class MsgAdapter extends BaseQuickAdapter<PushedMsg,BaseViewHolder>{

        public MsgAdapter(@Nullable List<PushedMsg> data) {
            super(R.layout.item_msg_rv, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PushedMsg item) {
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_content, item.content);
            // The pattern keeps only the day, and new Date(long) reads dateTime as milliseconds
            // since the epoch.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            helper.setText(R.id.tv_date, simpleDateFormat.format(new Date(item.dateTime)));
            // The v_read marker is visible only for unread messages and hides once a tap saves
            // read as true.
            helper.getView(R.id.v_read).setVisibility(item.read ? View.GONE : View.VISIBLE);
        }
    }
}
