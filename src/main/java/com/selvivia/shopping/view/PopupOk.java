/*
 * Shows a confirmation popup with a caller-supplied title and message and two buttons. Cancel
 * dismisses the popup. OK only calls the registered listener and leaves the popup open. The base
 * class builds the layout from onCreatePopupView before the constructor looks up the text views,
 * and the popup fades in on its content view.
 */
package com.selvivia.shopping.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selvivia.shopping.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupOk extends BasePopupWindow implements View.OnClickListener{
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvOk;
    private TextView tvCancel;
    private OnOkClickLisenter lisenter;

    public PopupOk(Activity context,String title,String content) {
        super(context);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvContent.setText(content);

        // One handler serves both buttons; onClick tells them apart by view id.
        setViewClickListener(this,tvOk,tvCancel);

    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        set.addAnimation(animation);
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // Taps on the popup root that no child consumes dismiss it, in addition to the Cancel
        // button.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_ok);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // The popup stays open after OK, so the listener has to call dismiss if it wants
                // the popup closed.
                if(lisenter!=null){
                    lisenter.onOk();
                }
                break;
        }
    }

    public void setOnOkClickLisenter(OnOkClickLisenter clickLisenter) {
        lisenter = clickLisenter;
    }

    public interface OnOkClickLisenter {
        void onOk();
    }
}
