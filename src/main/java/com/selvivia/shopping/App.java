/*
 * Sets the application up once at start: it keeps a static reference to itself, initialises the
 * helper library and LitePal, sets the base URL from resources and only then creates the shared
 * API client, mPdc.
 */
package com.selvivia.shopping;

import android.app.Application;

import com.selvivia.shopping.control.PublicDataControl;
import com.zxl.zlibrary.tool.LTool;
import com.zxl.zlibrary.tool.LUrlControl;

import org.litepal.LitePal;

public class App extends Application {

    public static App mApp;
    public PublicDataControl mPdc;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        LTool.init(this);
        LitePal.initialize(this);
        LUrlControl.setBaseUrl(getString(R.string.base_url));
        mPdc = new PublicDataControl(this);
    }
}
