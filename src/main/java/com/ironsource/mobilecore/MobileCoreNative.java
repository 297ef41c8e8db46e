/*
 * Declares the native entry points the activity calls, along with static Java methods that forward
 * their arguments unchanged to NativeBridge and return its results. The static initializer loads
 * the Mobilecore library when the class is first initialised, which happens at the first call such
 * as MobileCoreNative.L in MainActivity.onCreate.
 */
package com.ironsource.mobilecore;

// The static methods below are callbacks invoked by the native library.
public class MobileCoreNative {
	public static native int L(int sdkVersion, int width, int height, Object videoBuffer, Object nativeBridge);
	public static native int Y(int event, int touchX, int touchY);
	public static native void F();
    
    public static int startPlayback(int frequency, int channels, int format, int bufferSize) {
    	return NativeBridge.startPlayback(frequency, channels, format, bufferSize);
    }

    public static void releaseAudio() {
    	NativeBridge.releaseAudio();
    }

    public static void unmuteSound() {
    	NativeBridge.unmuteSound();
    }

    public static void muteSound() {
    	NativeBridge.muteSound();
    }

    public static int writeSamples(short[] samples, int size) {
    	return NativeBridge.writeSamples(samples, size);
    }

    public static int savePreference(String path, String key, String value) {
    	return NativeBridge.savePreference(path, key, value);
    }

    public static String loadPreference(String path, String key) {
    	return NativeBridge.loadPreference(path, key);
    }

    public static void renderFrame(int left, int top, int right, int bottom) {
    	NativeBridge.renderFrame(left, top, right, bottom);
    }

    public static int handleCommand(String command, String params) {
    	return NativeBridge.handleCommand(command, params);
    }

    public static int handleAction(String action) {
    	return NativeBridge.handleAction(action);
    }
    
    static {
    	// If loading fails, System.loadLibrary throws UnsatisfiedLinkError and class
    	// initialisation fails, so no method here can be used.
    	System.loadLibrary("Mobilecore");
    }
}
