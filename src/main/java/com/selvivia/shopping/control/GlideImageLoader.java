/*
 * Adapts the banner's image loading to Glide: each path object, whatever its type, is handed to
 * Glide, which loads it into the given view.
 */
package com.selvivia.shopping.control;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.zxl.zxlapplibrary.GlideApp;

/**
 * Banner 用 Glide 加载图片
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideApp.with(context).load(path).into(imageView);
    }
}
