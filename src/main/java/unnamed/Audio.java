package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music through MMAPI: track i is the resource /sound/music<i>.wav, looped. Nothing plays while
 * the music setting is off. Players that the device cannot open or start are left silent.
 */
public final class Audio {
    private static Player player;

    /** Stops what plays and starts track, if music is on. */
    public static void play(int track) {
        // Stopping first keeps at most one player, and silences the old track even when music is
        // off.
        stop();
        if (!Settings.isMusic()) {
            return;
        }
        try {
            InputStream in = Audio.class.getResourceAsStream(new StringBuffer().append("/sound/music").append(track).append(".wav").toString());
            player = Manager.createPlayer(in, "audio/x-wav");
            // -1 loops without end.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Stops and releases the music. */
    public static void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /** Halts the music, keeping its place, while the game is paused. */
    public static void pause() {
        try {
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Goes on with the paused music, if music is on. */
    public static void resume() {
        try {
            // The setting is checked again so that turning music off while paused keeps it silent.
            if (player != null && Settings.isMusic() && player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
