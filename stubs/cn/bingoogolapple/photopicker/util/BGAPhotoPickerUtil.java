/* Working replacement for BGAPhotoPicker's BGAPhotoPickerUtil, not served by any registry: toasts on the running application, found as the library does. */
package cn.bingoogolapple.photopicker.util;

import android.app.Application;
import android.widget.Toast;

public class BGAPhotoPickerUtil {
    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void show(CharSequence text) {
        Toast.makeText(app(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(app().getString(resId));
    }
}
