/* Plain stand-in for RongCloud CallLib's RongCallClient (native RTC, camera and microphone; cannot run here): keeps the video profile set. */
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient instance = new RongCallClient();
    private RongCallCommon.CallVideoProfile videoProfile = RongCallCommon.CallVideoProfile.VIDEO_PROFILE_480P;

    public static RongCallClient getInstance() {
        return instance;
    }

    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) {
        videoProfile = profile;
    }

    public RongCallCommon.CallVideoProfile getVideoProfile() {
        return videoProfile;
    }
}
