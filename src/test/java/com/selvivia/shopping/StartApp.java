/*
 * Walks the app from the first-run guide into MainActivity against the backend replacement. It
 * prints the visible texts of the guide and of each tab, and saves each tab's screen as a PNG
 * under target/.
 */
package com.selvivia.shopping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.loading.GuideActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the backend replacement, then the launcher as Robolectric hosts it, on to MainActivity;
 * prints the texts of each tab and saves a screenshot of each to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * Tab buttons in the order of the main screen's fragments; index i here is read as fragment i
     * below.
     */
    private static final int[] TABS = {R.id.tv_tab_home, R.id.tv_tab_classify, R.id.tv_tab_circle, R.id.tv_tab_cart, R.id.tv_tab_mine};

    @Test
    public void start() throws Exception {
        GuideActivity guide = start(GuideActivity.class);
        System.out.println("== " + guide.getClass().getSimpleName() + "\n" + texts(guide));
        guide.findViewById(R.id.tv_guide_skip).performClick();
        MainActivity main = next(guide);
        for (int i = 0; i < TABS.length; i++) {
            TextView title = (TextView) main.findViewById(TABS[i]);
            title.performClick();
            // Gives the tab's backend answers time to arrive before its texts are read.
            settle();
            System.out.println("== " + title.getText() + "\n" + texts(main.getSupportFragmentManager().getFragments().get(i).getView()));
            screenshot(main.getWindow().getDecorView(), "target/start-" + i + ".png");
        }
    }

    private static void screenshot(View view, String file) throws Exception {
        // Uses the view's laid-out size; a zero width or height would make createBitmap throw. The
        // NATIVE graphics mode on the class is what lets draw produce real pixels, and PNG output
        // is lossless.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
