/* Plain stand-in for RongCloud CallLib's RongCallCommon (native RTC; cannot run here): the video profiles. */
package io.rong.calllib;

public class RongCallCommon {
    public enum CallVideoProfile {
        /**
         * Only 240P is defined here, while the library defines more profiles.
         */
        VIDEO_PROFILE_240P
    }
}
