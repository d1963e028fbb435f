/*
 * Stand-in for the native library "cherry" that com.renbevia.MainActivity loads
 * (System.loadLibrary("cherry")): init() reports success, releaseApp() has nothing to release.
 * Build: gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o libcherry.so cherry.c
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_renbevia_MainActivity_init(JNIEnv *env, jobject thiz)
{
    (void) env;
    (void) thiz;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_renbevia_MainActivity_releaseApp(JNIEnv *env, jobject thiz)
{
    (void) env;
    (void) thiz;
}
