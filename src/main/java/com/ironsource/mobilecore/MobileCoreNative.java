package com.ironsource.mobilecore;

// The static methods below are callbacks invoked by the native library.
public class MobileCoreNative {
	/**
	 * L, Y and F are implemented in the native library. The forwarding methods below are called by
	 * name from native code, so their names and signatures must stay as they are.
	 */
	public static native int L(int sdkVersion, int width, int height, Object videoBuffer, Object nativeBridge);
	public static native int Y(int keyCode, int touchX, int touchY);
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

    public static int writeSamples(short[] audBuff, int size) {
    	return NativeBridge.writeSamples(audBuff, size);
    }

    public static int savePreference(String type, String data, String value) {
    	return NativeBridge.savePreference(type, data, value);
    }

    public static String loadPreference(String type, String data) {
    	return NativeBridge.loadPreference(type, data);
    }

    public static void renderFrame(int left, int top, int right, int bottom) {
    	NativeBridge.renderFrame(left, top, right, bottom);
    }

    public static int handleCommand(String category, String action) {
    	return NativeBridge.handleCommand(category, action);
    }

    public static int handleAction(String action) {
    	return NativeBridge.handleAction(action);
    }
    
    static {
    	// Loads the library when the class initialises, before any native call. An
    	// UnsatisfiedLinkError is thrown if it is absent.
    	System.loadLibrary("Mobilecore");
    }
}
