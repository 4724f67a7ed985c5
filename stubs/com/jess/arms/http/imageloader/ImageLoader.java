// Stand-in for the MVP framework (not served): loads images into views; the work is Glide's.
package com.jess.arms.http.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

public class ImageLoader {

    public <T extends ImageConfig> void loadImage(Context context, T config) {
        if (config.getImageView() == null) {
            throw new IllegalArgumentException("an ImageView is required");
        }
        // This calls Glide directly, whereas the real ImageLoader hands the config to the
        // BaseImageLoaderStrategy set in GlobalConfigModule and fails when none is set.
        RequestBuilder<Drawable> request = Glide.with(context).load(config.getUrl());
        if (config.getPlaceholder() != 0) {
            request = request.placeholder(config.getPlaceholder()).fallback(config.getPlaceholder());
        }
        if (config.getErrorPic() != 0) {
            request = request.error(config.getErrorPic());
        }
        request.into(config.getImageView());
    }
}
