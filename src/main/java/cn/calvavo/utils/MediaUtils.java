/*
 * Keeps one static MediaPlayer and three flags. startMedia releases the old player, creates a new
 * one and prepares it asynchronously. start plays at once when prepared; otherwise it marks
 * startWhenPrepared and, after a stop, prepares again. pause and stop cancel a pending start, and
 * release resets everything. Callbacks compare their player with the current mediaPlayer, so a
 * replaced player's late events do nothing.
 */
package cn.calvavo.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频播放: 全局只有一个 MediaPlayer, 画面显示在传入的 SurfaceView 上
 */
public class MediaUtils {

    private static MediaPlayer mediaPlayer;
    /** 是否已准备好, 只有准备好后才能播放、暂停、停止 */
    private static boolean prepared;
    /** 准备好之前点了播放, 准备好后立即播放 */
    private static boolean startWhenPrepared;
    /** stop() 之后, 播放前要重新准备 */
    private static boolean stopped;

    /**
     * 准备播放 url 的视频(不自动开始, 由 start() 开始); 之前的播放器先释放。
     * 在界面创建时调用: 画面在 surface 建好后接上
     */
    public static void startMedia(Activity activity, SurfaceView surfaceView, String url) {
        // Frees any earlier player and clears all three flags before the new one is built.
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player that a later startMedia has replaced may still finish preparing. Its
                // event must not change the new player's flags.
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                // Honors a start() that arrived while preparation was still running.
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Attaches the picture only when this surface belongs to the current player.
                if (player == mediaPlayer) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player == mediaPlayer) {
                    // Detaches the display when the surface goes away, so the player no longer
                    // draws to a dead surface.
                    player.setDisplay(null);
                }
            }
        });
        try {
            player.setDataSource(activity, Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start() {
        if (mediaPlayer == null) {
            return;
        }
        if (prepared) {
            mediaPlayer.start();
        } else {
            startWhenPrepared = true;
            // A stopped MediaPlayer must be prepared again before it can start. Clearing stopped
            // means repeated start() calls trigger only one prepareAsync.
            if (stopped) {
                stopped = false;
                mediaPlayer.prepareAsync();
            }
        }
    }

    public static void pause() {
        startWhenPrepared = false;
        // isPlaying is only asked once the player is prepared.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止播放; 停止后 start() 重新准备, 准备好后播放
     */
    public static void stop() {
        startWhenPrepared = false;
        // While preparation is still running there is nothing to stop, but clearing the pending
        // start keeps it from playing once ready.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
            stopped = true;
        }
    }

    /**
     * 释放播放器
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
        stopped = false;
    }
}
