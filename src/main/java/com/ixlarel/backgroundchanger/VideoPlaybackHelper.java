package com.ixlarel.backgroundchanger;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

/**
 * Plays one video file in a PlayerView with ExoPlayer. Every call is harmless when no player is
 * set up.
 */
public class VideoPlaybackHelper {
    private ExoPlayer player;

    public VideoPlaybackHelper(Context context) {
    }

    /** Replaces any earlier player with a new one that plays the file at path. */
    public void initializePlayer(Context context, PlayerView playerView, String path) {
        releasePlayer();
        player = new ExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    /** The playback position in milliseconds. */
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
