/*
 * Carries out the audio, preference, drawing, command and action requests that arrive through
 * MobileCoreNative's forwarders, acting on state held in MainActivity's static fields. Audio goes
 * through the single AudioTrack in audioState, preferences through the activity's
 * SharedPreferences, frames through gameView.drawToSurface, and UI changes through uiHandler
 * messages. Each method here assumes MainActivity.onCreate has run, since most of them read
 * activity or audioState without a check.
 */
package com.ironsource.mobilecore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;

import unnamed.AudioState;

public class NativeBridge {

	/**
	 * Returns 1 once the track is playing. Returns 0 for a format other than 8 or 16 bits, a
	 * channel count other than 1 or 2, or a track that fails to initialise or is not stopped right
	 * after construction.
	 */
	public static int startPlayback(int rate, int channels, int format, int buffSize) {
		// Any previous track is stopped and released first, so a new call replaces the old track.
		final AudioState audioState = MainActivity.audioState;		
		if (audioState.track != null) {
            audioState.track.stop();
            audioState.track.release();
		}
		int minsize;
		int encoding;
		// The original count is kept because channels is overwritten below with an AudioFormat
		// constant, and the count is still needed for the notification period.
		int channelCount = channels;
		switch (format) {
		case 16:
			encoding = AudioFormat.ENCODING_PCM_16BIT;
			break;
		case 8:
			encoding = AudioFormat.ENCODING_PCM_8BIT;
			break;
		default:
			return 0;
		}
		switch (channels) {
		case 1:
			channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			break;
		case 2:
			channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			break;
		default:
			return 0;
		}
		// getMinBufferSize returns a size in bytes, and a smaller requested size is raised to it.
		minsize = AudioTrack.getMinBufferSize(rate, channels, encoding);
		int notificationPeriod;
		if (buffSize < minsize) {
			buffSize = minsize;			
			// Example: minsize 4096 with 16-bit stereo gives 4096 / (16 * 2 * 2 / 8) = 4096 / 8 =
			// 512; a requested size at or above the minimum uses a fixed period of 4096 frames
			// instead.
			notificationPeriod = minsize / (format * 2 * channelCount / 8);
		} else {
			notificationPeriod = 4096;
		}
		audioState.track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels, encoding, buffSize, AudioTrack.MODE_STREAM);
		// The listener comes from AudioState and is called every notificationPeriod frames of
		// playback.
		audioState.track.setPlaybackPositionUpdateListener(audioState.listener);
		audioState.track.setPositionNotificationPeriod(notificationPeriod);
		// A newly built streaming track is expected to be initialised and report stopped. Any other
		// state counts as failure, and the track is released and dropped before returning 0.
		if (audioState.track.getState() != AudioTrack.STATE_INITIALIZED || audioState.track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
			audioState.track.release();
			audioState.track = null;
			return 0;
		}
		audioState.track.play();
		return 1;
	}
	
	public static void releaseAudio() {
		final AudioState audioState = MainActivity.audioState;		
        if (audioState.track != null) {
            audioState.track.stop();
            audioState.track.release();
        }
        audioState.track = null;
	}
	
	public static void unmuteSound() {
		MainActivity.audioState.muted = false;
	}

	public static void muteSound() {
		MainActivity.audioState.muted = true;
	}

	/**
	 * Returns size unchanged when audio is muted or not playing, so the caller treats the samples
	 * as consumed; otherwise it returns AudioTrack.write's count, which can be less than size or a
	 * negative error code.
	 */
	public static int writeSamples(short[] samples, int size) {
		int written = size;
		final AudioState audioState = MainActivity.audioState;		
		if(!audioState.muted && (audioState.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)) {
			written = audioState.track.write(samples, 0, size);
		}
		return written;
	}

	/**
	 * Paths matching G-Sensor in any case are not stored; any other path names a private
	 * SharedPreferences file, where the value is saved with a synchronous commit. Always returns
	 * 1.
	 */
	public static int savePreference(String path, String key, String value) {
		if (path.equalsIgnoreCase("G-Sensor")) {
			if(MainActivity.activity != null && key.equalsIgnoreCase("G-State")) {
				value.equalsIgnoreCase("true");
			}
		} else {
			SharedPreferences pref = MainActivity.activity.getSharedPreferences(path, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, value);
			editor.commit();
		}
		return 1;
	}

	/**
	 * Skipped while gameView is null; the result of drawToSurface is discarded.
	 */
	public static void renderFrame(int left, int top, int right, int bottom) {
		if(MainActivity.gameView!=null)
			MainActivity.gameView.drawToSurface(left, top, right, bottom);
	}

	/**
	 * Matching is case-insensitive, unknown commands are ignored, and the result is always 1. For
	 * sound, true unmutes and false mutes; for ads, true and false post uiHandler messages 2 and
	 * 1; any other params leaves state unchanged.
	 */
	public static int handleCommand(String command, String params) {
		if (command.equalsIgnoreCase("score")) {
			// nothing to do
		} else if (command.equalsIgnoreCase("sound")) {
			if(params.equalsIgnoreCase("true")) {
				MainActivity.audioState.muted = false;
			} else if(params.equalsIgnoreCase("false")) {
				MainActivity.audioState.muted = true;
			}
		} else if (command.equalsIgnoreCase("ads")) {
			if(params.equalsIgnoreCase("true") && MainActivity.uiHandler!=null) {
				MainActivity.uiHandler.sendEmptyMessageDelayed(2, 0);
			} else if(params.equalsIgnoreCase("false") && MainActivity.uiHandler!=null) {
				MainActivity.uiHandler.sendEmptyMessageDelayed(1, 0);
			}
		} else if (command.equalsIgnoreCase("url")) {
			// params is parsed as a URI and opened with an ACTION_VIEW intent from the activity.
			Uri uri = Uri.parse(params);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			MainActivity.activity.startActivity(intent);
		} 
		
		return 1;
	}

	/**
	 * Returns an empty string for the G-Sensor path or a missing key, matching savePreference,
	 * which never stores anything under that path.
	 */
	public static String loadPreference(String path, String key) {
		String result = "";
		if (!path.equalsIgnoreCase("G-Sensor")) {
			SharedPreferences pref = MainActivity.activity.getSharedPreferences(path, Activity.MODE_PRIVATE);
			result = pref.getString(key, "");
		}
		return result;
	}

	/**
	 * Matching is case-insensitive: more posts message 4 so that uiHandler starts the u activity,
	 * showkeypad and hidekeypad post 6 and 5, exit finishes the activity directly, and other
	 * actions only return 1.
	 */
	public static int handleAction(String action) {
		if (action.equalsIgnoreCase("scoreboard")) {
			// nothing to do
		} else if (action.equalsIgnoreCase("more")) {
			if (MainActivity.uiHandler != null)
				MainActivity.uiHandler.sendEmptyMessageDelayed(4, 0);
		} else if (action.equalsIgnoreCase("feedback") || action.equalsIgnoreCase("rating")) {
			// nothing to do
		} else if (action.equalsIgnoreCase("showkeypad")) {
			if (MainActivity.uiHandler != null)
				MainActivity.uiHandler.sendEmptyMessageDelayed(6, 0);
		} else if (action.equalsIgnoreCase("hidekeypad")) {
			if (MainActivity.uiHandler != null)
				MainActivity.uiHandler.sendEmptyMessageDelayed(5, 0);
		} else if (action.equalsIgnoreCase("exit")) {
			MainActivity.activity.finish();
		} 
		
		return 1;
	}
}
