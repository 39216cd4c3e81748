package com.appodeal.gdx;

import com.appodeal.gdx.callbacks.GdxRewardedVideoCallback;

/**
 * Stand-in for the Appodeal ad service, which has no desktop build. A rewarded video is ready
 * unless the system property appodeal.noVideo is true; show() plays it through at once, or closes
 * it before the end when appodeal.closeEarly is true.
 */
public class GdxAppodeal {
    private static final GdxAppodeal instance = new GdxAppodeal();
    private GdxRewardedVideoCallback callback;

    public static GdxAppodeal getInstance() {
        return instance;
    }

    public boolean isLoaded(int adType) {
        return !Boolean.getBoolean("appodeal.noVideo");
    }

    public void setRewardedVideoCallback(GdxRewardedVideoCallback callback) {
        this.callback = callback;
    }

    public void show(int adType) {
        // Kept in a local: the callback may clear itself while the video is reported.
        GdxRewardedVideoCallback callback = this.callback;
        if (callback == null) return;
        if (!isLoaded(adType)) {
            callback.onRewardedVideoFailedToLoad();
            return;
        }
        boolean finished = !Boolean.getBoolean("appodeal.closeEarly");
        callback.onRewardedVideoShown();
        if (finished) callback.onRewardedVideoFinished(50, "coins");
        callback.onRewardedVideoClosed(finished);
    }
}
