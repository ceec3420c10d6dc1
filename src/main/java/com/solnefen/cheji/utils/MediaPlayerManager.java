/*
 * Plays audio files through one MediaPlayer shared by the whole app through static state.
 * playSound creates the player on first use or resets it, then loads and starts the file. resume
 * restarts the player only after pause has actually paused it, which isPause records. release
 * frees the player, and a later playSound builds a new one.
 */
package com.solnefen.cheji.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaPlayerManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;


    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener,
                                 MediaPlayer.OnErrorListener onErrorListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // This reset-on-error listener is set only when the player is created. The
            // setOnErrorListener call in the try block then replaces it with the caller's
            // listener.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // reset returns the player to the idle state, which setDataSource needs before a new
            // file can be loaded.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the file is ready to
            // play.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // A file that cannot be set or prepared is reported as MediaPlayer reports an error: to
            // the error listener, then to the completion listener unless the error was handled.
            if ((onErrorListener == null || !onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) && onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }
    public static void pause() {
        // Pausing only a playing player keeps isPause false when nothing was playing, so resume
        // does nothing then.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            // Nulling the field makes pause and resume no-ops and makes the next playSound create
            // a fresh player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
