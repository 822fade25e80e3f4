package com.renrirel.rmtproject.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: an Integer path is a drawable/mipmap resource id, anything else a URL.
 */
public class PicassoResLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            Picasso.with(context).load((Integer) path).into(imageView);
        } else {
            Picasso.with(context).load(String.valueOf(path)).into(imageView);
        }
    }
}
