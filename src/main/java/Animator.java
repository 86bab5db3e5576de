import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the game's music and sounds, one at a time. Where the device has no audio, or a sound
 * cannot be played, the game goes on silently.
 */
public final class Animator {
    /** The sound loaded last, null when there is none. */
    public Player player;

    /** Loads a sound, .wav or MIDI, in place of the one before. */
    public void load(String path) {
        close();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), path.endsWith(".wav") ? "audio/x-wav" : "audio/midi");
            player.realize();
        } catch (Throwable e) {
            player = null;
        }
    }

    /** How many times the sound plays; -1 repeats it until it is stopped. */
    public void setLoop(int count) {
        try {
            player.setLoopCount(count);
        } catch (Throwable e) {
        }
    }

    public void play() {
        try {
            player.start();
        } catch (Throwable e) {
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (Throwable e) {
        }
    }

    /** Sets the volume, 0 to 100. */
    public void setVolume(int level) {
        try {
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
        } catch (Throwable e) {
        }
    }

    public void close() {
        try {
            player.close();
        } catch (Throwable e) {
        }
        player = null;
    }

    /** Stops the music and winds it back to its start. */
    public void stopMusic() {
        stop();
        try {
            player.setMediaTime(0);
        } catch (Throwable e) {
        }
    }

    /** Gives the audio device back; the music loads again when it is next played. */
    public void releaseMusic() {
        try {
            player.deallocate();
        } catch (Throwable e) {
        }
    }
}
