package com.renrirel.replacementlibrary.picutil;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtils {

    /** Loads the url into the view; errorRes is shown if the load fails. */
    public static void loadImageWithError(Context context, String url, int errorRes, ImageView imageView) {
        Picasso.with(context).load(url).error(errorRes).into(imageView);
    }
}
