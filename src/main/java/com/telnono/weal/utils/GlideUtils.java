/*
 * Loads an image from url into the view with Glide, tied to the given context's lifecycle.
 */
package com.telnono.weal.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void loadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
