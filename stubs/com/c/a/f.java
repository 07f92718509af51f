package com.c.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the social sign-in SDK's session, which can't be had here: it keeps the token and
 * expiry set on it; authorizing, dialogs and graph requests report that the service is unavailable.
 */
public class f {
  final String appId;
  private String token;
  private long expiry;

  public f(String appId) {
    this.appId = appId;
  }

  public void a(String token) {
    this.token = token;
  }

  public void a(long expiry) {
    this.expiry = expiry;
  }

  public boolean b() {
    return token != null && (expiry == 0 || System.currentTimeMillis() < expiry);
  }

  public String c() {
    return token;
  }

  public long d() {
    return expiry;
  }

  public void a(Activity activity, String[] permissions, i listener) {
    listener.onFacebookError(new m("sign-in service unavailable"));
  }

  public void a(int requestCode, int resultCode, Intent data) {
  }

  public boolean b(Context context, i listener) {
    return false;
  }

  public void a(Context context, String action, Bundle params, i listener) {
    listener.onError(new e("sign-in service unavailable"));
  }

  public String a(String graphPath, Bundle params) throws IOException {
    throw new IOException("sign-in service unavailable");
  }
}
