/*
 * One untitled, non-cancelable dialog holds a spinner, an icon and a message. state() chooses
 * between spinner and icon, sets the text and opens the dialog if needed. show(), success() and
 * failed() each first drop every pending callback, so a newer call overrides an older result's
 * timed close. result() schedules the close and the end listener, and returns this for chaining.
 */
package com.solnefen.cheji.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnefen.cheji.utils.ToolClass;

/**
 * A modal overlay: show() spins, success()/failed() show an icon and a message for a moment, then
 * close and tell the OnAnimationEndListener.
 */
public class ProgressView {
    private static final long RESULT_MS = 1500;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final ImageView icon;
    private final TextView message;
    /**
     * One main-looper handler lets removeCallbacksAndMessages(null) cancel every scheduled close
     * at once, and the close runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAnimationEndListener listener;

    public ProgressView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches don't close it; only hide() or the result timer does.
        dialog.setCancelable(false);
        int pad = ToolClass.dip2px(context, 20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(pad * 6);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        progressBar = new ProgressBar(context);
        icon = new ImageView(context);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad / 2, 0, 0);
        box.addView(progressBar);
        box.addView(icon);
        box.addView(message);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        show(null);
    }

    public void show(String text) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        state(true, 0, text);
    }

    public void hide() {
        handler.removeCallbacksAndMessages(null);
        if (dialog.isShowing()) dialog.dismiss();
    }

    public ProgressView success(String text) {
        return result(android.R.drawable.checkbox_on_background, text);
    }

    public ProgressView success(int resId) {
        return success(dialog.getContext().getString(resId));
    }

    public ProgressView failed(String text) {
        return result(android.R.drawable.ic_delete, text);
    }

    public ProgressView failed(int resId) {
        return failed(dialog.getContext().getString(resId));
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    private ProgressView result(int iconRes, String text) {
        handler.removeCallbacksAndMessages(null);
        // Clearing here means the listener must be set after success or failed.
        // success("Saved").setOnAnimationEndListener(l) fires l after 1500 ms, while setting l
        // before success() drops it.
        listener = null;
        state(false, iconRes, text);
        handler.postDelayed(() -> {
            // Hiding before calling the listener lets the listener open a new state without it
            // being closed right after; the listener is read when the timer fires.
            hide();
            if (listener != null) listener.onAnimationEnd();
        }, RESULT_MS);
        return this;
    }

    private void state(boolean spinning, int iconRes, String text) {
        progressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
        icon.setVisibility(spinning ? View.GONE : View.VISIBLE);
        if (!spinning) icon.setImageResource(iconRes);
        // Null or empty text hides the message row instead of leaving a blank gap under the
        // spinner or icon.
        message.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        message.setText(text);
        // Repeated state changes update the open dialog in place rather than stacking new ones.
        if (!dialog.isShowing()) dialog.show();
    }
}
