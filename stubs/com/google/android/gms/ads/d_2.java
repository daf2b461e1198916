/*
 * The private constructor allows only the one shared instance, f, which carries no data.
 */
package com.google.android.gms.ads;

/** Stand-in for the ad SDK's ad size; the stand-in banners have no size of their own. */
public final class d_2 {
    public static final d_2 f = new d_2();

    private d_2() {
    }
}
