// Stand-in for PictureSelector's PictureMimeType (picture picker not served): the members the app uses.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    public static int ofImage() {
        return 1;
    }
}
