// Replacement of NineGridView's NineGridViewClickAdapter (not served): the grid's images; a click shows the big
// image full screen in a dialog (Glide), a click on it closes it.
package com.lzy.ninegrid.preview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;

import java.util.List;

public class NineGridViewClickAdapter {

    private final Context mContext;
    private final List<ImageInfo> mImageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        mContext = context;
        mImageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return mImageInfo;
    }

    public void onImageItemClick(int index) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        Glide.with(mContext).load(mImageInfo.get(index).bigImageUrl).into(image);
        dialog.show();
    }
}
