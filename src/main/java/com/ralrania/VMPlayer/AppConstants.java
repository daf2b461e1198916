/*
 * Holds one shared static string with the app's store listing address.
 */
package com.ralrania.VMPlayer;

public class AppConstants {
    public static String PLAY_STORE_URL = " https://play.google.com/store/apps/details?id=com.example.player";
}
