// Stand-in for the Banner library's OnBannerListener (com.youth.banner 1.4.x) in this project,
// written from the app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}
