/*
 * Stand-in for the native game engine (the C++ libHgEngine, which is not rebuilt here).
 * Each native of HgGLSurfaceView and Security only prints its name and arguments through
 * Java's System.err.println as "HgEngine: name(a, b, ...)".
 * step returns true until keyDown has been sent the Back key code (4); then false, so the
 * Java quit path runs. init starts a fresh engine: it clears that quit flag again.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static volatile int quit;

static void say(JNIEnv *env, const char *fmt, ...) {
  char buf[2048];
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(buf, sizeof buf, fmt, ap);
  va_end(ap);
  jclass sys = (*env)->FindClass(env, "java/lang/System");
  jobject err = (*env)->GetStaticObjectField(env, sys,
      (*env)->GetStaticFieldID(env, sys, "err", "Ljava/io/PrintStream;"));
  jclass ps = (*env)->GetObjectClass(env, err);
  jstring line = (*env)->NewStringUTF(env, buf);
  (*env)->CallVoidMethod(env, err, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"), line);
  (*env)->DeleteLocalRef(env, line);
  (*env)->DeleteLocalRef(env, ps);
  (*env)->DeleteLocalRef(env, err);
  (*env)->DeleteLocalRef(env, sys);
}

/* String.valueOf(o) into buf */
static const char *str(JNIEnv *env, jobject o, char *buf, int size) {
  jclass cls = (*env)->FindClass(env, "java/lang/String");
  jstring s = (jstring) (*env)->CallStaticObjectMethod(env, cls,
      (*env)->GetStaticMethodID(env, cls, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), o);
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  snprintf(buf, size, "%s", c);
  (*env)->ReleaseStringUTFChars(env, s, c);
  (*env)->DeleteLocalRef(env, s);
  (*env)->DeleteLocalRef(env, cls);
  return buf;
}

#define V(name) JNIEXPORT void JNICALL Java_com_pridatro_HgEngine_HgGLSurfaceView_##name
#define S(i) str(env, s##i, b##i, sizeof b##i)

V(init)(JNIEnv *env, jclass c, jint w, jint h) { quit = 0; say(env, "HgEngine: init(%d, %d)", w, h); }

JNIEXPORT jboolean JNICALL Java_com_pridatro_HgEngine_HgGLSurfaceView_step(JNIEnv *env, jclass c, jobject view) {
  say(env, "HgEngine: step()");
  return quit ? JNI_FALSE : JNI_TRUE;
}

V(Destroy)(JNIEnv *env, jclass c) { say(env, "HgEngine: Destroy()"); }
V(SaveContext)(JNIEnv *env, jclass c) { say(env, "HgEngine: SaveContext()"); }
V(RestoreContext)(JNIEnv *env, jclass c) { say(env, "HgEngine: RestoreContext()"); }
V(Resume)(JNIEnv *env, jclass c) { say(env, "HgEngine: Resume()"); }
V(consoleCommand)(JNIEnv *env, jclass c, jstring s1) { char b1[1024]; say(env, "HgEngine: consoleCommand(%s)", S(1)); }

#define TOUCH(name) V(name)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y, jfloat e, jfloat sx, jfloat sy) \
  { say(env, "HgEngine: " #name "(%d, %g, %g, %g, %g, %g)", id, x, y, e, sx, sy); }
TOUCH(touchBegan)
TOUCH(touchMoved)
TOUCH(touchEnded)
TOUCH(touchCancelled)

V(keyDown)(JNIEnv *env, jclass c, jint key) {
  if (key == 4) quit = 1;
  say(env, "HgEngine: keyDown(%d)", key);
}

V(CloseView)(JNIEnv *env, jclass c) { say(env, "HgEngine: CloseView()"); }
V(HandleDeepLink)(JNIEnv *env, jclass c, jstring s1, jstring s2, jstring s3) {
  char b1[512], b2[512], b3[1024];
  say(env, "HgEngine: HandleDeepLink(%s, %s, %s)", S(1), S(2), S(3));
}
V(OnViewLoadError)(JNIEnv *env, jclass c) { say(env, "HgEngine: OnViewLoadError()"); }
V(OnBGMCompleteCB)(JNIEnv *env, jclass c) { say(env, "HgEngine: OnBGMCompleteCB()"); }
V(OnBGMPreloadCompleteCB)(JNIEnv *env, jclass c) { say(env, "HgEngine: OnBGMPreloadCompleteCB()"); }
V(requestStarted)(JNIEnv *env, jclass c, jint r) { say(env, "HgEngine: requestStarted(%d)", r); }
V(requestUpdate)(JNIEnv *env, jclass c, jint r, jfloat p) { say(env, "HgEngine: requestUpdate(%d, %g)", r, p); }
V(requestFinished)(JNIEnv *env, jclass c, jint r, jstring s1) { char b1[1024]; say(env, "HgEngine: requestFinished(%d, %s)", r, S(1)); }
V(requestFailed)(JNIEnv *env, jclass c, jint r, jstring s1) { char b1[1024]; say(env, "HgEngine: requestFailed(%d, %s)", r, S(1)); }
V(requestDidLoad)(JNIEnv *env, jclass c, jstring s1, jobject s2) {
  char b1[512], b2[1024];
  say(env, "HgEngine: requestDidLoad(%s, %s)", S(1), S(2));
}
V(requestDidFailWithError)(JNIEnv *env, jclass c, jstring s1, jobject s2) {
  char b1[512], b2[1024];
  say(env, "HgEngine: requestDidFailWithError(%s, %s)", S(1), S(2));
}
V(dialogDidComplete)(JNIEnv *env, jclass c, jstring s1) { char b1[1024]; say(env, "HgEngine: dialogDidComplete(%s)", S(1)); }
V(dialogDidNotComplete)(JNIEnv *env, jclass c) { say(env, "HgEngine: dialogDidNotComplete()"); }
V(dialogDidFailWithError)(JNIEnv *env, jclass c, jstring s1) { char b1[1024]; say(env, "HgEngine: dialogDidFailWithError(%s)", S(1)); }
V(fbDidLogin)(JNIEnv *env, jclass c) { say(env, "HgEngine: fbDidLogin()"); }
V(fbDidNotLogin)(JNIEnv *env, jclass c, jboolean cancelled) { say(env, "HgEngine: fbDidNotLogin(%s)", cancelled ? "true" : "false"); }
V(purchaseFailed)(JNIEnv *env, jclass c, jstring s1, jint code, jboolean canceled) {
  char b1[512];
  say(env, "HgEngine: purchaseFailed(%s, %d, %s)", S(1), code, canceled ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_pridatro_Billing_Security_verifyReceipt(JNIEnv *env, jclass c, jstring s1) {
  char b1[2048];
  say(env, "HgEngine: verifyReceipt(%s)", S(1));
}
