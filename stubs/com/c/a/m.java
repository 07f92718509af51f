package com.c.a;

/**
 * Stand-in for the social sign-in SDK's sign-in error; the SDK itself can't be had here.
 */
public class m extends RuntimeException {
  public m(String message) {
    super(message);
  }
}
