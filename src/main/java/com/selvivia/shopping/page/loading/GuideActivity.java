package com.selvivia.shopping.page.loading;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.page.MainActivity;
import com.zxl.zlibrary.tool.LCacheTool;
import com.zxl.zlibrary.tool.LStatusBarTool;

public class GuideActivity extends BaseActivity {

    private BGABanner mBackgroundBanner;
    private BGABanner mForegroundBanner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        mBackgroundBanner =  $(R.id.banner_guide_background);
        mForegroundBanner =  $(R.id.banner_guide_foreground);
    }

    @Override
    public void initData() {
        // 沉浸式状态栏
        LStatusBarTool.immersive(this);

        // 设置跳过padding
        LStatusBarTool.setPaddingSmart(this, $(R.id.tv_guide_skip));


        LCacheTool cacheUtils = LCacheTool.getInstance("guide_dir");
        if (cacheUtils.getBoolean("guide_key", false)) { openIntent(MainActivity.class, false); finish(); return; }
        // 保存标记，程序不走引导页面
        cacheUtils.put("guide_key", true);
        mForegroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                openIntent(MainActivity.class, true);
                finish();
            }
        });
        mBackgroundBanner.setData(R.mipmap.guide1,R.mipmap.guide2,R.mipmap.guide3,R.mipmap.guide4);
        mForegroundBanner.setData(R.drawable.uoko_guide_foreground_1, R.drawable.uoko_guide_foreground_2, R.drawable.uoko_guide_foreground_3, R.drawable.uoko_guide_foreground_3);
    }


    @Override
    public void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
