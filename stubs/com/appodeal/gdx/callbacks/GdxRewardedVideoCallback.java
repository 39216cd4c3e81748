package com.appodeal.gdx.callbacks;

/** Stand-in for the Appodeal ad service's rewarded video callback, which has no desktop build. */
public interface GdxRewardedVideoCallback {
    void onRewardedVideoLoaded();

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    void onRewardedVideoFinished(int amount, String name);

    void onRewardedVideoClosed(boolean finished);
}
