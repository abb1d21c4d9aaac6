/*
 * Working replacement for BGAPhotoPicker's picker entry (cn.bingoogolapple:bga-photopicker 1.2.x), not
 * served by any registry: IntentBuilder.build() opens the system gallery instead of the library's own
 * picker, and getSelectedPhotos reads the chosen photo back from the result (the EXTRA_SELECTED_PHOTOS
 * string list when present, else the path of the result's data Uri).
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import java.util.ArrayList;

public class BGAPhotoPickerActivity {
    public static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";

    public static class IntentBuilder {
        public IntentBuilder(Context context) {
        }

        /**
         * Starts the system gallery, not the library's own picker activity, so getSelectedPhotos
         * falls back to the result's data Uri.
         */
        public Intent build() {
            return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        ArrayList<String> photos = intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        if (photos != null) return photos;
        photos = new ArrayList<>();
        String path = BGAPhotoHelper.getFilePathFromUri(intent.getData());
        if (path != null) photos.add(path);
        return photos;
    }
}
