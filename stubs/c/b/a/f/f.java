package c.b.a.f;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/** Stand-in for the banner-row library's wrapping strategy: how a banner row is made and filled. */
public abstract class f {
    /** Puts the AdView into the row. */
    protected abstract void a(ViewGroup row, AdView adView);

    /** Makes a banner row. */
    protected abstract ViewGroup b(ViewGroup parent);

    /** Takes the AdView out of the row when the row is recycled. */
    protected abstract void c(ViewGroup row, AdView adView);
}
