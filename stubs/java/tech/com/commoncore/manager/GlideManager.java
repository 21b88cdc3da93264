// Stand-in for tech.com.commoncore: image loading handed on to Glide.
package tech.com.commoncore.manager;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideManager {

    public static void loadImg(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadImg(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }
}
