/* Plain stand-in for RongCloud IMLib's UserInfo (the SDK cannot run here): a user's id, name and avatar, which RongIM here does not keep. */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    /**
     * Drops its arguments, while RongCloud's UserInfo keeps and returns them.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
