/* Working replacement for Banner's ImageLoader, not served by any registry: pages are plain ImageViews; subclasses load the path (e.g. with Glide). */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
