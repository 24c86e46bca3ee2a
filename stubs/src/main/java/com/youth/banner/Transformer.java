// Stand-in for the Banner library's Transformer (com.youth.banner 1.4.x) in this project,
// written from the app's calls.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page animations for Banner.setBannerAnimation. */
public class Transformer {

    /** The plain ViewPager slide. */
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // No extra effect: pages slide as ViewPager lays them out
        }
    }
}
