package com.lorsator.camera;

/**
 * Settings for recording a video: the longest recording, and what to run when no video comes back.
 */
public class VideoConfig {
    private int maxSeconds = 60;
    private LoeCamera.Callback errorCallback;

    public int getMaxSeconds() {
        return maxSeconds;
    }

    public VideoConfig setMaxSeconds(int maxSeconds) {
        this.maxSeconds = maxSeconds;
        return this;
    }

    public VideoConfig setErrorCallback(LoeCamera.Callback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    /**
     * Fires at most once, like PhotoConfig.runError.
     */
    public void runError() {
        if (errorCallback != null) {
            errorCallback.callback();
            errorCallback = null;
        }
    }
}
