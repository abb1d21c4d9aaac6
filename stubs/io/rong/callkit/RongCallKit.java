/*
 * Plain stand-in for RongCloud CallKit (call screens over native RTC; cannot run here): startSingleCall
 * records the call (lastCallTargetId/lastCallMediaType read it back) and shows "正在呼叫 <id>".
 */
package io.rong.callkit;

import android.content.Context;
import android.widget.Toast;

public class RongCallKit {
    public enum CallMediaType {
        CALL_MEDIA_TYPE_VIDEO
    }

    private static String lastTargetId;
    private static CallMediaType lastMediaType;

    /**
     * Only records the call and shows a toast, while RongCallKit itself opens its call screen.
     */
    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        lastTargetId = targetId;
        lastMediaType = mediaType;
        Toast.makeText(context, "正在呼叫 " + targetId, Toast.LENGTH_SHORT).show();
    }

    public static String lastCallTargetId() {
        return lastTargetId;
    }

    public static CallMediaType lastCallMediaType() {
        return lastMediaType;
    }
}
