// Replacement of razerdp's BasePopupWindow (not served): a full-window PopupWindow of the subclass's popup view
// (onCreatePopupView), shown centred or below an anchor with the show animation on initAnimaView; a click on
// getClickToDismissView (outside the animated content) dismisses it.
package razerdp.basepopup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Activity mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;

    public BasePopupWindow(Activity context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
            if (mAnimaView != null && mAnimaView != dismissView) {
                mAnimaView.setClickable(true); // a click on the content itself doesn't dismiss
            }
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public Activity getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public void showPopupWindow() {
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        animate();
    }

    /** Shows it below the anchor, filling the window under it. */
    public void showPopupWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int below = mContext.getWindow().getDecorView().getHeight() - location[1] - anchor.getHeight();
        mPopupWindow.setHeight(below > 0 ? below : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAsDropDown(anchor);
        animate();
    }

    private void animate() {
        Animation animation = initShowAnimation();
        if (mAnimaView != null && animation != null) {
            mAnimaView.startAnimation(animation);
        }
    }

    /**
     * Closes at once with no exit animation, where the library can play one before dismissing.
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
