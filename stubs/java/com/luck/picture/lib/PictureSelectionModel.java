// Stand-in for PictureSelector's selection options (picture picker not served): the chain the app calls; forResult
// starts the pick Intent with the options a gallery needs (mime type, max count, selection mode, crop, compress).
package com.luck.picture.lib;

import android.content.Intent;

public class PictureSelectionModel {
    private final PictureSelector mSelector;
    private final Intent mIntent = new Intent(PictureSelector.ACTION_PICK);

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        mSelector = selector;
        mIntent.putExtra("mimeType", mimeType);
    }

    public void forResult(int requestCode) {
        mSelector.mActivity.startActivityForResult(mIntent, requestCode);
    }

    public PictureSelectionModel maxSelectNum(int n) {
        mIntent.putExtra("maxSelectNum", n);
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        mIntent.putExtra("selectionMode", mode);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean b) {
        mIntent.putExtra("enableCrop", b);
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        mIntent.putExtra("compress", b);
        return this;
    }

    // The gallery's look and the crop/compress tuning: no gallery is rebuilt, so they change nothing.
    public PictureSelectionModel theme(int id) { return this; }
    /**
     * The library refuses to finish a pick with fewer items than this minimum; here the value
     * never reaches the Intent, so no minimum applies.
     */
    public PictureSelectionModel minSelectNum(int n) { return this; }
    public PictureSelectionModel imageSpanCount(int n) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel previewVideo(boolean b) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel imageFormat(String s) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel sizeMultiplier(float f) { return this; }
    public PictureSelectionModel setOutputCameraPath(String s) { return this; }
    public PictureSelectionModel glideOverride(int w, int h) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean b) { return this; }
    public PictureSelectionModel isGif(boolean b) { return this; }
    public PictureSelectionModel compressSavePath(String s) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel previewEggs(boolean b) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }
    public PictureSelectionModel synOrAsy(boolean b) { return this; }
    public PictureSelectionModel rotateEnabled(boolean b) { return this; }
    public PictureSelectionModel scaleEnabled(boolean b) { return this; }
    public PictureSelectionModel videoMaxSecond(int s) { return this; }
    public PictureSelectionModel videoMinSecond(int s) { return this; }
}
