// Replacement of youth Banner's image loader type (not served): Banner hands it each image of setImages(..) and the ImageView to show it in.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
