// Stands in for zxlapplibrary's Glide module: Glide's annotation processor generates com.zxl.zxlapplibrary.GlideApp from it.
package com.zxl.zxlapplibrary;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
