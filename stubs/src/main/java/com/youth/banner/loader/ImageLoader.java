// Stand-in for the Banner library's ImageLoader (com.youth.banner 1.4.x) in this project,
// written from the app's calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image (path is an element of the list given to Banner.setImages). */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
