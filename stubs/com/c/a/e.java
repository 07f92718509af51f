package com.c.a;

/**
 * Stand-in for the social sign-in SDK's dialog error; the SDK itself can't be had here.
 */
public class e extends Throwable {
  public e(String message) {
    super(message);
  }
}
