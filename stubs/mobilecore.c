/*
 * Stand-in for the native game library libMobilecore.so, which MobileCoreNative loads. The game
 * itself is not here: L, Y and F only log one line with their name and number arguments through
 * android.util.Log under the tag "Mobilecore", as a native Android library logs, and return 0.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (info != NULL) {
        jstring tag = (*env)->NewStringUTF(env, "Mobilecore");
        jstring msg = (*env)->NewStringUTF(env, line);
        (*env)->CallStaticIntMethod(env, log, info, tag, msg);
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, msg);
    }
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT jint JNICALL Java_com_ironsource_mobilecore_MobileCoreNative_L(JNIEnv *env, jclass cls,
        jint sdkVersion, jint width, jint height, jobject videoBuffer, jobject nativeBridge) {
    char line[64];
    snprintf(line, sizeof line, "L %d %d %d", sdkVersion, width, height);
    logLine(env, line);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ironsource_mobilecore_MobileCoreNative_Y(JNIEnv *env, jclass cls,
        jint event, jint touchX, jint touchY) {
    char line[64];
    snprintf(line, sizeof line, "Y %d %d %d", event, touchX, touchY);
    logLine(env, line);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ironsource_mobilecore_MobileCoreNative_F(JNIEnv *env, jclass cls) {
    logLine(env, "F");
}
