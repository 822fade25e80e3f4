/*
 * Stand-in for the Banner carousel library, which no package registry serves: the loader the app
 * supplies to make each page's ImageView and put the image into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
