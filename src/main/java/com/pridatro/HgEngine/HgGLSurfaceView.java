/*
 * Hosts the game in a GLSurfaceView: the constructor installs EGL factories and a GameRenderer,
 * the native engine from libHgEngine runs on the GL thread, and input and outcomes reach it as
 * runnables given to queueEvent. Calls the engine makes back into this view are split by thread:
 * banner, ad, console, dialog and music-unload work is posted with runOnUiThread, while HTTP and
 * graph requests run elsewhere and queue their results. The last constructed view is kept for
 * get(), and the price catalog and music player are static, shared by every view.
 */
package com.pridatro.HgEngine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;
import com.pridatro.Billing.BillingManager;
import com.pridatro.Billing.BillingService;
import com.pridatro.Billing.Security;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: GameRenderer steps the native engine on the GL thread, input is queued to it,
 * and the engine calls back into the public methods below.
 */
public class HgGLSurfaceView extends GLSurfaceView implements DownloadListener, AudioServerListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
  static {
    // Runs once when the class loads, so the natives are bound before any view exists; if the
    // library cannot load, class loading fails.
    System.loadLibrary("HgEngine");
  }

  public static String logTag = "HgGLSurfaceView";
  /**
   * Set by each constructor call, so get() returns the most recently built view, or null before
   * any is built.
   */
  private static HgGLSurfaceView liveView;
  /** product id to price text */
  public static HashMap<String, String> m_priceCatalog = new HashMap<String, String>();

  BigMoneySlotsActivity activity;
  public com.c.a.f facebook;
  WebOverlay banner;
  ConsoleView consoleView;
  long startTime;
  /**
   * Set, with jniResumed, only after the native init has returned in initEngine.
   */
  public boolean mJNIRunning;
  boolean windowFocused;
  boolean active;
  public boolean jniResumed;
  boolean callbacksPaused;
  boolean pendingFlag;
  int surfaceWidth;
  int surfaceHeight;
  EGLSurface eglSurface;
  EGLContext eglContext;
  BillingService billingService;
  PurchaseObserver purchaseObserver;
  /**
   * Down points by pointer id, so move, cancel and up events can report where their pointer
   * started.
   */
  private final SparseArray<PointF> touchStarts = new SparseArray<PointF>();

  public HgGLSurfaceView(Activity activity, Application app, com.c.a.f facebook) {
    super(activity);
    // The cast requires the game's activity class; any other Activity throws ClassCastException
    // here.
    this.activity = (BigMoneySlotsActivity) activity;
    this.facebook = facebook;
    liveView = this;
    setEGLContextFactory(new ContextFactory(this));
    setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
    setEGLConfigChooser(new RgbaConfigChooser(5, 6, 5, 0, 16, 0));
    setRenderer(new GameRenderer(this));
  }

  public static HgGLSurfaceView get() {
    return liveView;
  }

  public BigMoneySlotsActivity getActivity() {
    return activity;
  }

  /**
   * eglGetError returns one pending error per call, so the loop drains them all, logging each code
   * in hex until EGL_SUCCESS.
   */
  static void logEglErrors(String prompt, EGL10 egl) {
    int error;
    while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
      DebugLog.error(logTag, String.format("%s: EGL error: 0x%x", prompt, error));
    }
  }

  public void onActivityStart() {
    callbacksPaused = false;
  }

  public void onActivityStop() {
    callbacksPaused = true;
  }

  // Billing; the native engine calls these through JNI.

  public void openInAppBilling() {
    billingService = new BillingService();
    billingService.attachContext(activity);
    // The handler is bound to the main looper, so whatever the observer posts through it runs on
    // the UI thread whichever thread calls this.
    purchaseObserver = new PurchaseObserver(this, new Handler(Looper.getMainLooper()));
    BillingManager.setObserver(purchaseObserver);
    billingService.checkBillingSupported();
  }

  public void requestPurchase(String productId) {
    // billingService is used unchecked, so openInAppBilling must have run first; a false return
    // reports the failure to the engine on the GL thread.
    if (!billingService.sendPurchaseVerification(productId, null)) {
      queueEvent(new PurchaseFailedRunnable(this, productId));
    }
  }

  public void setProductPrices(String[] productIds, String[] prices) {
    // productIds and prices are parallel arrays: a shorter prices array throws
    // ArrayIndexOutOfBoundsException, and a repeated id keeps its last price.
    for (int i = 0; i < productIds.length; i++) {
      m_priceCatalog.put(productIds[i], prices[i]);
    }
    Security.sendPendingOrders();
  }

  public void confirmNotifications(String[] notificationIds) {
    // The action is the literal minus its last five characters, and the explicit class routes it,
    // with the ids, to BillingService.
    Intent intent = new Intent("com.pridatro.Billing.CONFIRM_NOTIFICATIONnizor".substring(0, "com.pridatro.Billing.CONFIRM_NOTIFICATIONnizor".length() - "nizor".length()));
    intent.setClass(activity, BillingService.class);
    intent.putExtra("notification_id", notificationIds);
    activity.startService(intent);
  }

  void closeInAppBilling() {
    // Does nothing unless openInAppBilling created the service; the observer is cleared before the
    // market service is unbound.
    if (billingService != null) {
      BillingManager.clearObserver(purchaseObserver);
      billingService.unbindMarketService();
    }
  }

  void initEngine(GL10 gl, int width, int height) {
    // The flags are set only after the native init returns, so they mark an engine that has
    // started.
    init(width, height);
    mJNIRunning = true;
    jniResumed = true;
  }

  void queueNativeReset() {
    // Queued rather than called directly so the resume work runs on the GL thread.
    queueEvent(new ResumeRunnable(this));
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    windowFocused = hasWindowFocus;
  }

  /** One runnable per pointer; each carries the point where that pointer went down. */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // getActionMasked drops the pointer index from the action; getActionIndex gives which pointer
    // the action belongs to.
    int action = event.getActionMasked();
    for (int i = 0; i < event.getPointerCount(); i++) {
      int id = event.getPointerId(i);
      float x = event.getX(i);
      float y = event.getY(i);
      // Only the pointer at the action index goes down or up. For example, with pointers 0 and 1
      // held and pointer 1 lifting (POINTER_UP, index 1), only pointer 1 queues TouchEnded and
      // pointer 0 queues nothing.
      boolean acting = i == event.getActionIndex();
      if (acting && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
        touchStarts.put(id, new PointF(x, y));
        // A new touch starts where it is, so its current and start points are the same.
        queueEvent(new TouchBeganRunnable(this, id, x, y, x, y));
        continue;
      }
      // A pointer with no stored start uses its current point as its start.
      PointF start = touchStarts.get(id, new PointF(x, y));
      // Move and cancel are reported for every pointer in the event; up only for the one lifting.
      if (action == MotionEvent.ACTION_MOVE) {
        queueEvent(new TouchMovedRunnable(this, id, x, y, start.x, start.y));
      } else if (action == MotionEvent.ACTION_CANCEL) {
        queueEvent(new TouchCancelledRunnable(this, id, x, y, start.x, start.y));
      } else if (acting && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)) {
        queueEvent(new TouchEndedRunnable(this, id, x, y, start.x, start.y));
      }
    }
    // Returning true claims every touch, so the view keeps getting the rest of each gesture.
    return true;
  }

  /** Every key goes to the engine; Back and Menu are the game's own, others also go to super. */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    queueEvent(new KeyDownRunnable(this, keyCode));
    // Returning true for Back and Menu keeps the system from acting on them; only other keys reach
    // super.
    return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Key up is not sent to the engine; Back and Menu are only consumed here.
    return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || super.onKeyUp(keyCode, event);
  }

  // Called by the native engine through JNI; each posts its runnable on the UI thread.

  public void addConsole(int width, int height) {
    activity.runOnUiThread(new AddViewRunnable(this, activity, this, activity.rootLayout, width, height));
  }

  public void addBanner(int x, int y, int width, int height) {
    activity.runOnUiThread(new AddBannerRunnable(this, this, x, y, width, height));
  }

  public void showBanner(String url) {
    activity.runOnUiThread(new ShowBannerRunnable(this, url));
  }

  public void removeBanner() {
    activity.runOnUiThread(new RemoveBannerRunnable(this));
  }

  public void showAd() {
    activity.runOnUiThread(new ShowAdRunnable(this));
  }

  public void hideAd() {
    activity.runOnUiThread(new HideAdRunnable(this));
  }

  // Engine HTTP requests, background music and sign-in, also called by the native engine through
  // JNI. Request, music and dialog outcomes are queued to the GL thread.

  final DownloadManager downloadManager = new DownloadManager();
  /**
   * Static, so BackgroundMusicUnload can reach the player and its state without a view.
   */
  static MediaPlayer bgmPlayer;
  static PlaybackState bgmState = PlaybackState.STOPPED;

  /** Downloads to a file under the cache's "hghttptmp" folder; returns the request id. */
  public int httpRequest(String url, String post) {
    File dir = new File(getContext().getCacheDir(), "hghttptmp");
    dir.mkdirs();
    // Each temp file is named by System.nanoTime, so back-to-back requests get different files.
    String path = new File(dir, "req" + System.nanoTime()).getPath();
    // A null post body means GET; any other body, even an empty one, is sent as a POST.
    return post == null ? downloadManager.download(url, path, this) : downloadManager.downloadPost(url, post, path, this);
  }

  public void cancelRequest(int id) {
    downloadManager.remove(id);
  }

  public void onStart(int downloadId) {
    queueEvent(new RequestStartedRunnable(this, downloadId));
  }

  public void onUpdate(int downloadId, float completionFraction) {
    queueEvent(new RequestUpdateRunnable(this, downloadId, completionFraction));
  }

  public void onSuccess(int downloadId) {
    // The file path is looked up now, on the calling thread, and given to the engine with the id.
    queueEvent(new RequestFinishedRunnable(this, downloadManager.getFilePath(downloadId), downloadId));
  }

  public void onFailure(int downloadId, String error) {
    queueEvent(new RequestFailedRunnable(this, downloadId, error));
  }

  public void loadMusic(byte[] data) {
    // The server answers through AudioServerReady with the URL the player then reads from.
    new AudioServer(data, getContext(), this);
  }

  public void AudioServerReady(String url) {
    bgmPlayer = new MediaPlayer();
    bgmPlayer.setOnPreparedListener(this);
    bgmPlayer.setOnCompletionListener(this);
    try {
      bgmPlayer.setDataSource(url);
      // prepareAsync returns at once; onPrepared later tells the engine the track is ready, and
      // starting before that is not a valid MediaPlayer state.
      bgmPlayer.prepareAsync();
    } catch (IOException e) {
      DebugLog.warn(logTag, "music load failed", e);
    }
  }

  public void onPrepared(MediaPlayer player) {
    queueEvent(new BgmPreloadCompleteRunnable(this));
  }

  public void onCompletion(MediaPlayer player) {
    // State goes back to STOPPED before the engine is told the track ended.
    bgmState = PlaybackState.STOPPED;
    queueEvent(new BgmCompleteRunnable(this));
  }

  /**
   * bgmPlayer is used unchecked, so play, pause and stop need a player from AudioServerReady that
   * BackgroundMusicUnload has not since released.
   */
  public void playMusic() {
    bgmPlayer.start();
    bgmState = PlaybackState.PLAYING;
  }

  public void pauseMusic() {
    bgmPlayer.pause();
    bgmState = PlaybackState.PAUSED;
  }

  public void stopMusic() {
    // Stop is a pause plus a rewind to the start, so the player stays prepared for the next
    // playMusic.
    bgmPlayer.pause();
    bgmPlayer.seekTo(0);
    bgmState = PlaybackState.STOPPED;
  }

  public void unloadMusic() {
    activity.runOnUiThread(new MusicUnloadRunnable(this));
  }

  static void BackgroundMusicUnload() {
    // With no player loaded this only resets the state to STOPPED.
    if (bgmPlayer != null) bgmPlayer.release();
    bgmPlayer = null;
    bgmState = PlaybackState.STOPPED;
  }

  public void openSession(String appId) {
    // Replaces the facebook object given to the constructor with the one opened for this app id.
    facebook = activity.openFacebook(appId);
  }

  public void login(String permissions) {
    activity.loginFacebook(permissions);
  }

  public void showFeedDialog(Bundle params) {
    activity.runOnUiThread(new FeedDialogRunnable(this, activity, params, dialogListener));
  }

  public void showAppRequestsDialog(Bundle params) {
    activity.runOnUiThread(new AppRequestsDialogRunnable(this, activity, params, dialogListener));
  }

  /**
   * Shared by both dialogs; each outcome becomes its own engine call queued to the GL thread, with
   * the result bundle passed as its toString text.
   */
  final com.c.a.i dialogListener = new com.c.a.i() {
    public void onComplete(Bundle values) {
      queueEvent(new DialogCompleteRunnable(HgGLSurfaceView.this, values.toString()));
    }

    public void onCancel() {
      queueEvent(new DialogNotCompleteRunnable(HgGLSurfaceView.this));
    }

    public void onError(com.c.a.e e) {
      queueEvent(new DialogErrorRunnable(HgGLSurfaceView.this, e.toString()));
    }

    public void onFacebookError(com.c.a.m e) {
      queueEvent(new DialogFailRunnable(HgGLSurfaceView.this, e.getLocalizedMessage()));
    }
  };

  /** Runs the graph request off the UI thread; its response or error goes to the engine. */
  public void graphRequest(final String key, final String path, final Bundle params) {
    // A new thread per call keeps the request off the UI thread; the key ties the loaded result or
    // the IOException back to the engine's request.
    new Thread() {
      public void run() {
        try {
          queueEvent(new RequestLoadedRunnable(HgGLSurfaceView.this, key, facebook.a(path, params)));
        } catch (IOException e) {
          queueEvent(new RequestErrorRunnable(HgGLSurfaceView.this, key, e));
        }
      }
    }.start();
  }

  // The native engine (libHgEngine).

  public static native void init(int width, int height);
  public static native boolean step(HgGLSurfaceView view);
  public static native void Destroy();
  public static native void SaveContext();
  public static native void RestoreContext();
  public static native void Resume();
  public static native void consoleCommand(String command);
  public static native void touchBegan(int id, float x, float y, float extra, float startX, float startY);
  public static native void touchMoved(int id, float x, float y, float extra, float startX, float startY);
  public static native void touchEnded(int id, float x, float y, float extra, float startX, float startY);
  public static native void touchCancelled(int id, float x, float y, float extra, float startX, float startY);
  public static native void keyDown(int keyCode);
  public static native void CloseView();
  public static native void HandleDeepLink(String scheme, String host, String query);
  public static native void OnViewLoadError();
  public static native void OnBGMCompleteCB();
  public static native void OnBGMPreloadCompleteCB();
  public static native void requestStarted(int request);
  public static native void requestUpdate(int request, float progress);
  public static native void requestFinished(int request, String path);
  public static native void requestFailed(int request, String message);
  public static native void requestDidLoad(String key, Object response);
  public static native void requestDidFailWithError(String key, Object error);
  public static native void dialogDidComplete(String result);
  public static native void dialogDidNotComplete();
  public static native void dialogDidFailWithError(String error);
  public static native void fbDidLogin();
  public static native void fbDidNotLogin(boolean cancelled);
  public static native void purchaseFailed(String productId, int errorCode, boolean userCanceled);
}
