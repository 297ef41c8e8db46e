/*
 * Calls MobileCoreNative's static entry points and checks what they did to MainActivity's shared
 * statics: audioState for the track and mute flag, gameView for frames, uiHandler for keypad
 * messages, and the activity for preferences, intents and finishing. Each test sets up the
 * activity first, because the entry points act on those statics. Audio results are read from the
 * AudioTrack that Robolectric shadows. A returned count equal to the samples asked for therefore
 * means they were dropped, while WRITTEN_TO_TRACK means they reached the track. NoAudioOutput
 * replaces the shadow with one whose setup fails, for the test that needs a track that never
 * initialises.
 */
package com.ironsource.mobilecore;

import static com.ironsource.mobilecore.MainActivityTest.assertMenuStarted;
import static com.ironsource.mobilecore.MainActivityTest.idle;
import static com.ironsource.mobilecore.MainActivityTest.launch;
import static com.ironsource.mobilecore.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The calls that the native library makes into Java, through MobileCoreNative's forwarders. */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    /**
     * Robolectric's track takes 16-bit samples without counting them, so a write that reaches it
     * reports 0, where a dropped one reports all the samples.
     */
    private static final int WRITTEN_TO_TRACK = 0;

    @Test
    public void soundPlaysWhatTheNativeSideWrites() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 22050 Hz, 2 channels, 16 bits and a 65536 buffer give a playing stereo 16-bit track and
        // a result of 1; refused formats give 0.
        assertEquals(1, MobileCoreNative.startPlayback(22050, 2, 16, 1 << 16));
        AudioTrack track = MainActivity.audioState.track;
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, track.getAudioFormat());
        assertEquals(2, track.getChannelCount());
        // The 100 samples reach the track, so the count is WRITTEN_TO_TRACK, not 100.
        assertEquals(WRITTEN_TO_TRACK, MobileCoreNative.writeSamples(new short[100], 100));

        ShadowLog.clear();
        // Called directly, as the track would call it on each period; the first Mobilecore line
        // must then be F.
        MainActivity.audioState.listener.onPeriodicNotification(track);
        assertEquals("F", logs("Mobilecore").get(0));

        // Release stops the track and clears audioState.track.
        MobileCoreNative.releaseAudio();
        assertNull(MainActivity.audioState.track);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
    }

    @Test
    public void startPlaybackRefusesOtherFormatsAndRaisesSmallBuffers() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Accepted in these tests are 8 and 16 bits with 1 or 2 channels; 12 and 24 bits and 3
        // channels are refused and leave no track.
        assertEquals(0, MobileCoreNative.startPlayback(22050, 1, 12, 1 << 16));
        assertEquals(0, MobileCoreNative.startPlayback(22050, 3, 8, 1 << 16));
        assertNull(MainActivity.audioState.track);

        // A 1-byte buffer is raised to the minimum that AudioTrack reports for the format.
        assertEquals(1, MobileCoreNative.startPlayback(22050, 1, 8, 1));
        AudioTrack track = MainActivity.audioState.track;
        assertEquals(AudioFormat.ENCODING_PCM_8BIT, track.getAudioFormat());
        assertEquals(1, track.getChannelCount());
        int minimum = AudioTrack.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_8BIT);
        // Bytes from getMinBufferSize can be compared with frames only because an 8-bit mono frame
        // is one byte; a 16-bit stereo frame, for example, is 4 bytes.
        assertEquals(minimum, track.getBufferSizeInFrames());
    }

    /** Samples are dropped but reported as written while muted or while the track is stopped. */
    @Test
    public void writesAreDroppedWhileMutedOrStopped() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MobileCoreNative.startPlayback(22050, 1, 16, 1 << 16);
        // While muted, 50 samples are dropped yet reported as 50 written.
        MobileCoreNative.muteSound();
        assertEquals(50, MobileCoreNative.writeSamples(new short[50], 50));
        MobileCoreNative.unmuteSound();
        assertEquals(WRITTEN_TO_TRACK, MobileCoreNative.writeSamples(new short[50], 50));

        // a restart in an unknown format stops the old track before it refuses
        assertEquals(0, MobileCoreNative.startPlayback(22050, 1, 24, 1 << 16));
        // The refused restart stopped the old track, so this write is dropped and again reports
        // all 50.
        assertEquals(50, MobileCoreNative.writeSamples(new short[50], 50));
    }

    /** An audio output that cannot be set up, as on a device with none, leaves the track uninitialised. */
    @Implements(AudioTrack.class)
    public static class NoAudioOutput extends ShadowAudioTrack {
        @Implementation
        protected int native_setup(Object attributes, Object format, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int bufferSize, int mode, int[] sessionId, Parcel source,
                long nativeTrack, boolean offload, int encapsulationMode, Object tunerConfiguration, String packageName) {
            // ERROR from setup leaves the track uninitialised. The parameter list has to match
            // AudioTrack's native_setup on the SDK level that runs, or Robolectric does not use
            // this method.
            return AudioTrack.ERROR;
        }
    }

    @Test
    @Config(shadows = NoAudioOutput.class)
    public void startPlaybackFailsWhenTheTrackCannotBeSetUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The failed track is not kept, so the result is 0 and audioState.track stays null; a
        // second try fails the same way.
        assertEquals(0, MobileCoreNative.startPlayback(22050, 2, 16, 1 << 16));
        assertNull(MainActivity.audioState.track);
        assertEquals(0, MobileCoreNative.startPlayback(22050, 2, 16, 1 << 16));
        // releaseAudio must not throw when no track exists.
        MobileCoreNative.releaseAudio();
    }

    @Test
    public void preferencesAreKeptUnderTheirPath() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The path names the SharedPreferences file and the key names the entry in it; 1 reports
        // that the save was taken.
        assertEquals(1, MobileCoreNative.savePreference("Game", "level", "7"));
        assertEquals("7", activity.getSharedPreferences("Game", Activity.MODE_PRIVATE).getString("level", null));
        assertEquals("7", MobileCoreNative.loadPreference("Game", "level"));
        // A missing key loads as an empty string, not null.
        assertEquals("", MobileCoreNative.loadPreference("Game", "missing"));
    }

    @Test
    public void gSensorPathStoresNothing() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // G-Sensor is reported as saved, but nothing is written, and a G-State that does exist
        // still loads empty.
        assertEquals(1, MobileCoreNative.savePreference("G-Sensor", "G-State", "true"));
        assertTrue(activity.getSharedPreferences("G-Sensor", Activity.MODE_PRIVATE).getAll().isEmpty());
        activity.getSharedPreferences("G-Sensor", Activity.MODE_PRIVATE).edit().putString("G-State", "true").commit();
        assertEquals("", MobileCoreNative.loadPreference("G-Sensor", "G-State"));
    }

    /** Robolectric's surface gives no canvas, so the surface here is one backed by a bitmap. */
    @Test
    public void framesReachTheSurfaceWhileItExists() {
        Robolectric.buildActivity(MainActivity.class).setup();
        GameView view = MainActivity.gameView;
        Bitmap screen = Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888);
        // Only lockCanvas answers. Every other method returns null, so a holder method with a
        // primitive result would throw if the view called it.
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        // Replaces the view's private holder so that rendering draws into screen.
        ReflectionHelpers.setField(view, "holder", surface);
        // Red fills the game bitmap, so any copy of it to the surface shows as red.
        view.getBitmap().eraseColor(Color.RED);

        MobileCoreNative.renderFrame(0, 0, 470, 320);
        // Before surfaceCreated nothing is drawn, and the new bitmap keeps its zero pixel.
        assertEquals(0, screen.getPixel(10, 10));
        view.surfaceCreated(surface);
        MobileCoreNative.renderFrame(0, 0, 470, 320);
        assertEquals(Color.RED, screen.getPixel(10, 10));
        view.surfaceDestroyed(surface);
        view.getBitmap().eraseColor(Color.BLUE);
        MobileCoreNative.renderFrame(0, 0, 470, 320);
        // After surfaceDestroyed the blue frame is not drawn, and the surface keeps the red one.
        assertEquals(Color.RED, screen.getPixel(10, 10));
    }

    @Test
    public void commandsSetSoundAdsAndOpenUrls() {
        Activity activity = launch().get();
        View banner = MainActivity.bannerView;
        // false mutes and true unmutes; the last test shows that any other value changes nothing.
        assertEquals(1, MobileCoreNative.handleCommand("sound", "false"));
        assertTrue(MainActivity.audioState.muted);
        assertEquals(1, MobileCoreNative.handleCommand("sound", "true"));
        assertFalse(MainActivity.audioState.muted);

        assertEquals(1, MobileCoreNative.handleCommand("ads", "false"));
        // The banner change arrives through the main looper, hence idle(0).
        idle(0);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(1, MobileCoreNative.handleCommand("ads", "true"));
        idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A url opens an ACTION_VIEW intent for exactly that Uri.
        assertEquals(1, MobileCoreNative.handleCommand("url", "http://localhost/game"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost/game"), intent.getData());
    }

    @Test
    public void actionsOpenTheMenuPostKeypadMessagesAndExit() {
        Activity activity = launch().get();
        // more opens the menu once the looper runs.
        assertEquals(1, MobileCoreNative.handleAction("more"));
        idle(0);
        assertMenuStarted(activity);

        assertEquals(1, MobileCoreNative.handleAction("showkeypad"));
        // showkeypad queues message 6 on uiHandler and hidekeypad queues message 5; the idle(0)
        // below runs them.
        assertTrue(MainActivity.uiHandler.hasMessages(6));
        assertEquals(1, MobileCoreNative.handleAction("hidekeypad"));
        assertTrue(MainActivity.uiHandler.hasMessages(5));
        idle(0);

        // exit finishes the activity at once, with no idle.
        assertEquals(1, MobileCoreNative.handleAction("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherCommandsAndActionsDoNothing() {
        Activity activity = launch().get();
        View banner = MainActivity.bannerView;
        for (String command : new String[] {"score", "unknown", "sound", "ads"}) {
            // Every command and action returns 1, unknown ones too. maybe is neither true nor
            // false, so sound and ads stay as they were.
            assertEquals(1, MobileCoreNative.handleCommand(command, "maybe"));
        }
        for (String action : new String[] {"scoreboard", "feedback", "rating", "unknown"}) {
            assertEquals(1, MobileCoreNative.handleAction(action));
        }
        // These calls queue none of the uiHandler messages 1, 2, 4, 5 or 6.
        assertFalse(MainActivity.uiHandler.hasMessages(1) || MainActivity.uiHandler.hasMessages(2)
                || MainActivity.uiHandler.hasMessages(4) || MainActivity.uiHandler.hasMessages(5)
                || MainActivity.uiHandler.hasMessages(6));
        assertFalse(MainActivity.audioState.muted);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
