/*
 * Base for share popups that show a grid of share platforms and forward item clicks and dismissal
 * to listeners given at construction. createShareGridView binds the fixed list of four targets
 * (WEIXIN, WEIXIN_MONMENT, QQ, QZONE) to rows with an icon and a title. Each ShareTarget resolves
 * its string and icon resources from its SocializeMedia value. Subclasses implement show and
 * dismiss and reach the listeners through the getters; release drops the activity and listener
 * references.
 */
package com.selvivia.shopping.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.selvivia.shopping.R;

/**
 * 抽象类的弹出分享框
 */
public abstract class BaseShareSelector {

    /**
     * Shared by every selector. The order here is the order of cells in the grid, so an item click
     * position indexes into this array.
     */
    private static ShareTarget[] shareTargets = new ShareTarget[]{
            new ShareTarget(SocializeMedia.WEIXIN),
            new ShareTarget(SocializeMedia.WEIXIN_MONMENT),
            new ShareTarget(SocializeMedia.QQ),
            new ShareTarget(SocializeMedia.QZONE),
    };
    protected AppCompatActivity mContext;
    private OnShareSelectorDismissListener mDismissListener;
    private AdapterView.OnItemClickListener mItemClickListener;

    public BaseShareSelector(AppCompatActivity context, OnShareSelectorDismissListener dismissListener, AdapterView.OnItemClickListener itemClickListener) {
        mContext = context;
        mDismissListener = dismissListener;
        mItemClickListener = itemClickListener;
    }

    /**
     * After release every getter returns null, so it must follow any last use of the context or
     * listeners.
     */
    public void release() {
        mContext = null;
        mDismissListener = null;
        mItemClickListener = null;
    }

    /**
     * Static, so callers pass in the context and click listener; the listener receives the grid
     * position of the tapped target.
     */
    protected static GridView createShareGridView(Context context, AdapterView.OnItemClickListener onItemClickListener) {
        GridView grid = new GridView(context);
        // Resource id 0 is passed because getView is overridden and inflates its own row layout.
        ListAdapter adapter = new ArrayAdapter<ShareTarget>(context, 0, shareTargets) {
            @Override
            public View getView(int position, View convertView, final ViewGroup parent) {
                // Each call inflates a new row from widget_pop_share_selector and removes its
                // background.
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.widget_pop_share_selector, parent, false);
                convertView.setBackgroundDrawable(null);

                ImageView image = (ImageView) convertView
                        .findViewById(R.id.share_shareboard_image);
                TextView platform = (TextView) convertView
                        .findViewById(R.id.share_shareboard_pltform_name);

                // getItem returns the ShareTarget at this position in shareTargets, which supplies
                // the row's icon and title resources.
                ShareTarget target = getItem(position);
                image.setImageResource(target.iconId);
                platform.setText(target.titleId);
                return convertView;
            }
        };
        // As many columns of share_borad_size width as fit the grid, stretched to fill any
        // leftover space.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setColumnWidth(context.getResources().getDimensionPixelSize(R.dimen.share_borad_size));

        // Width fills the parent and height wraps the rows.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        grid.setLayoutParams(lp);
        grid.setSelector(R.drawable.share_item_bg_selector);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(onItemClickListener);
        return grid;
    }

    public AppCompatActivity getContext() {
        return mContext;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public OnShareSelectorDismissListener getDismissListener() {
        return mDismissListener;
    }

    public abstract void dismiss();

    public abstract void show();

    public interface OnShareSelectorDismissListener {
        void onDismiss();
    }

    public static class ShareTarget {
        /**
         * These are resource ids, not text or images; the constructor sets them through init.
         */
        public int titleId;
        public int iconId;
        public SocializeMedia media;

        public ShareTarget(SocializeMedia media) {
            this.media = media;

            // Only SINA, WEIXIN, WEIXIN_MONMENT, QQ, QZONE and COPY get dedicated resources; any
            // other media falls back to the generic title and icon.
            switch (this.media) {
                case SINA:
                    init(R.string.share_text_sina_key, R.mipmap.share_sina_on);
                    break;
                case WEIXIN:
                    init(R.string.share_text_weixin_key, R.mipmap.share_wechat);
                    break;
                case WEIXIN_MONMENT:
                    init(R.string.share_text_weixin_circle_key, R.mipmap.share_wxcircle);
                    break;
                case QQ:
                    init(R.string.share_text_qq_key, R.mipmap.share_qq_on);
                    break;
                case QZONE:
                    init(R.string.share_text_qq_zone_key, R.mipmap.share_qzone_on);
                    break;
                case COPY:
                    init(R.string.share_text_copy_url, R.mipmap.share_copy_url);
                    break;
                default:
                    init(R.string.share_sdk_others, R.mipmap.share_sms_on);
                    break;
            }

        }

        private void init(int titleId, int iconId) {
            this.titleId = titleId;
            this.iconId = iconId;
        }
    }
}
