// Stand-in for PhotoPicker (me.iwf.photopicker) in this project, written from the app's calls.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * builder()...start(activity, requestCode) opens the system's image picker through
 * PickImageActivity. On RESULT_OK the result Intent holds KEY_SELECTED_PHOTOS: an
 * ArrayList<String> of file paths (copies of the chosen images in the app's cache directory).
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 6601;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showCamera;
        private boolean showGif;
        private boolean previewEnabled;

        /** The most images that can be chosen. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** Stored only: the stand-in offers no camera. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /** When false, GIF images are not offered. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** Stored only: the stand-in has no preview screen. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PickImageActivity.class);
            intent.putExtra(EXTRA_PHOTO_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
