package com.solnefen.cheji.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that, when the count-down is enabled, starts a 60 s count-down on each click: the
 * remaining seconds replace the label and the button is not clickable until the end.
 */
public class CountDownButton extends AppCompatButton {
    private static final long TOTAL = 60_000, STEP = 1000;

    public interface OnCountDownTimerListener {
        void onCountDownTimer();
    }

    private boolean enableCountDown = true;
    private CountDownTimer timer;
    private OnCountDownTimerListener listener;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableCountDown(boolean enableCountDown) {
        this.enableCountDown = enableCountDown;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (enableCountDown && timer == null) {
            setClickable(false);
            timer = new CountDownTimer(TOTAL, STEP) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setText((millisUntilFinished + STEP - 1) / STEP + "s");
                }

                @Override
                public void onFinish() {
                    timer = null;
                    setClickable(true);
                    if (listener != null) listener.onCountDownTimer();
                }
            }.start();
        }
        return handled;
    }

    /** Stops a running count-down; the caller sets the label again. */
    public void removeCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCountDown();
        super.onDetachedFromWindow();
    }
}
