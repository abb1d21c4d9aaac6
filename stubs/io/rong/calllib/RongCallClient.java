/* Plain stand-in for RongCloud CallLib's RongCallClient (native RTC, camera and microphone; cannot run here): nothing to configure. */
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient instance = new RongCallClient();

    public static RongCallClient getInstance() {
        return instance;
    }

    /**
     * Empty here, while RongCallClient itself applies the profile to later video calls.
     */
    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) {
    }
}
