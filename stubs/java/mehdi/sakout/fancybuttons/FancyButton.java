// Replacement of FancyButtons' FancyButton (not served): a plain Button (its text from android:text) that reports clicks.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button here, unlike FancyButton, which extends LinearLayout and takes its text from
 * fancy:fb_text.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
