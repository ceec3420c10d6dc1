// Stands in for the Baidu map SDK's com.baidu.mapapi.animation.Animation: a marker animation.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

public abstract class Animation {
    long duration;
    AnimationListener listener;

    public enum RepeatMode {RESTART}

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    // The stand-in plays each animation once.
    public void setRepeatMode(RepeatMode mode) {
    }

    public void setRepeatCount(int count) {
    }

    // Runs on the marker (Marker.startAnimation).
    public abstract void play(Marker marker);
}
