/*
 * Extends View, whereas the ad SDK's AdView is a ViewGroup that loads ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad SDK's banner view: a plain empty view; no ad is requested or shown. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
