/*
 * Describes one image load for the image loader: the URL, the target view, the placeholder and the
 * error picture, set through a fluent builder.
 */
package com.mitara.giant.commonsdk.imgaEngine.config;

import android.widget.ImageView;

import com.jess.arms.http.imageloader.ImageConfig;

/**
 * An image to load: its URL, the view and the picture shown until it arrives.
 */
public class CommonImageConfigImpl extends ImageConfig {

    /**
     * Copies the builder's values into the fields inherited from ImageConfig, so later builder
     * calls do not change a config that is already built.
     */
    private CommonImageConfigImpl(Builder builder) {
        this.url = builder.url;
        this.imageView = builder.imageView;
        this.placeholder = builder.placeholder;
        this.errorPic = builder.errorPic;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private ImageView imageView;
        /**
         * Placeholder and error picture stay 0 when they are not set.
         */
        private int placeholder;
        private int errorPic;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder errorPic(int errorPic) {
            this.errorPic = errorPic;
            return this;
        }

        public CommonImageConfigImpl build() {
            return new CommonImageConfigImpl(this);
        }
    }
}
