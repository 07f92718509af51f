package com.c.a;

import android.os.Bundle;

/**
 * Stand-in for the social sign-in SDK's dialog listener; the SDK itself can't be had here.
 */
public interface i {
  void onComplete(Bundle values);

  void onFacebookError(m error);

  void onError(e error);

  void onCancel();
}
