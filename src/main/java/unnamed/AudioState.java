/*
 * Holds the one AudioTrack, the mute flag and the playback listener that the audio entry points
 * share. The listener's periodic callback calls MobileCoreNative.F, and its marker callback does
 * nothing.
 */
package unnamed;

import android.media.AudioTrack;

import com.ironsource.mobilecore.MobileCoreNative;

/**
 * The shared audio state that NativeBridge reads and writes. startPlayback hands listener to each
 * new track, whose periodic notification asks the native side for the next samples.
 */
public class AudioState {
    /**
     * Null until playback starts, and null again after release or a failed start, as the bridge
     * tests check.
     */
    public AudioTrack track = null;
    public boolean muted = false;

    public AudioTrack.OnPlaybackPositionUpdateListener listener = new AudioTrack.OnPlaybackPositionUpdateListener() {
        @Override
        public void onPeriodicNotification(AudioTrack track) {
            MobileCoreNative.F();
        }

        @Override
        public void onMarkerReached(AudioTrack track) {
        }
    };
}
