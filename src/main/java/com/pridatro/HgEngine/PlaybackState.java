/*
 * Defines three playback states: stopped, playing and paused.
 */
package com.pridatro.HgEngine;

enum PlaybackState {
  STOPPED,
  PLAYING,
  PAUSED
}
