/*
 * Shows a fixed screen from its layout, loads no data, and its only behavior is closing itself
 * when the title bar's left icon is tapped.
 */
package com.selvivia.shopping.page.about;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.zxl.zlibrary.view.LTitleBarView;

/**
 *
 * 关于
 */
public class AboutUsActivity extends BaseActivity {
    private LTitleBarView tbTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        tbTitle = $(R.id.tb_title);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        tbTitle.setLeftIconOnClickListener(view -> finish());
    }
}
