/*
 * Holds one process-wide static counter, which the home screen resets on resume.
 */
package com.ralrania.VMPlayer.util;

public class PlaybackState {
    public static int counter;
}
