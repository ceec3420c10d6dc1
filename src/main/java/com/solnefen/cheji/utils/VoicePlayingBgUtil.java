package com.solnefen.cheji.utils;

import android.os.Handler;
import android.widget.ImageView;

import com.solnefen.cheji.R;

/**
 * Animates the voice icon of the playing recording: the icon of its bubble side (1 left, 2 right)
 * pulses until stopPlay() puts it back at rest.
 */
public class VoicePlayingBgUtil {
    private static final long FRAME_MS = 300;
    private static final float[] FRAMES = {0.35f, 0.7f, 1f};

    private final Handler handler;
    private ImageView imageView;
    private int modelType = 1;
    private int frame;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (imageView == null) return;
            imageView.setImageResource(restIcon());
            imageView.setAlpha(FRAMES[frame++ % FRAMES.length]);
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public VoicePlayingBgUtil(Handler handler) {
        this.handler = handler;
    }

    /** The icon now showing the playing row; a recycled row hands over a new one. */
    public void setImageView(ImageView imageView) {
        if (this.imageView != null && this.imageView != imageView) this.imageView.setAlpha(1f);
        this.imageView = imageView;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void voicePlay() {
        handler.removeCallbacks(step);
        frame = 0;
        handler.post(step);
    }

    public void stopPlay() {
        handler.removeCallbacks(step);
        if (imageView != null) {
            imageView.setImageResource(restIcon());
            imageView.setAlpha(1f);
        }
    }

    private int restIcon() {
        return modelType == 2 ? R.mipmap.voice_play0_right : R.mipmap.voice_play0_left;
    }
}
