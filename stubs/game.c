/*
 * Stand-in for the game's native engine (libgame.so), which is not rebuilt here.
 * It answers every native method of Platform, Extensions and IAP: Init answers true,
 * and each call is appended with its arguments, one line a call (e.g. "Touch 10 20 0 1"),
 * to the file RECORD, which the build names and tests read back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void record(const char *format, ...)
{
	va_list args;
	FILE *file = fopen(RECORD, "a");
	if (file == NULL)
		return;
	va_start(args, format);
	vfprintf(file, format, args);
	va_end(args);
	fputc('\n', file);
	fclose(file);
}

static void recordText(JNIEnv *env, const char *name, jstring text)
{
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	record("%s %s", name, chars);
	(*env)->ReleaseStringUTFChars(env, text, chars);
}

/* a native method without arguments: its JNI name and the name that it is recorded under */
#define PLAIN(jniName, name) \
	JNIEXPORT void JNICALL Java_com_torririx_engine_##jniName(JNIEnv *env, jclass cls) { record(name); }

JNIEXPORT jboolean JNICALL Java_com_torririx_engine_Platform_Init(JNIEnv *env, jclass cls)
{
	record("Init");
	return JNI_TRUE;
}

PLAIN(Platform_Done, "Done")
PLAIN(Platform_Render, "Render")
PLAIN(Platform_Restore, "Restore")

JNIEXPORT void JNICALL Java_com_torririx_engine_Platform_Resize(JNIEnv *env, jclass cls, jint w, jint h)
{
	record("Resize %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_torririx_engine_Platform_Touch(JNIEnv *env, jclass cls, jint x, jint y, jint action, jint id)
{
	record("Touch %d %d %d %d", x, y, action, id);
}

JNIEXPORT void JNICALL Java_com_torririx_engine_Platform_Accel(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	record("Accel %g %g %g", x, y, z);
}

JNIEXPORT void JNICALL Java_com_torririx_engine_Platform_Paused(JNIEnv *env, jclass cls, jboolean is)
{
	record("Paused %d", is);
}

JNIEXPORT void JNICALL Java_com_torririx_engine_Extensions_on_1text_1entered(JNIEnv *env, jclass cls, jstring text)
{
	recordText(env, "on_text_entered", text);
}

PLAIN(Extensions_on_1text_1cancelled, "on_text_cancelled")

JNIEXPORT void JNICALL Java_com_torririx_engine_IAP_on_1product_1info(JNIEnv *env, jclass cls, jstring price)
{
	recordText(env, "on_product_info", price);
}

PLAIN(IAP_on_1purchase_1not_1allowed, "on_purchase_not_allowed")
PLAIN(IAP_on_1purchase_1failed, "on_purchase_failed")
PLAIN(IAP_on_1purchase_1succeeded, "on_purchase_succeeded")
PLAIN(IAP_on_1restore_1failed, "on_restore_failed")
PLAIN(IAP_on_1restore_1finished, "on_restore_finished")
