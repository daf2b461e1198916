/*
 * Build it through the nested builder, and call c() before a(), because the constructor registers
 * an observer on the wrapped adapter straight away. Banner rows get their own view type, and every
 * other position is shifted back by the number of banners before it and passed to the wrapped
 * adapter. With firstAdIndex 2, itemsBetweenAds 3 and 10 items, banners land at positions 2, 6 and
 * 10, but only if e() raised maxAds above its default of 0. Only whole-data changes of the wrapped
 * adapter are forwarded.
 */
package c.b.a.f;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;

/**
 * Stand-in for the banner-row library's adapter: it wraps another adapter and puts a banner row
 * after the first {@code firstAdIndex} items, then after every {@code itemsBetweenAds} items, at
 * most {@code maxAds} times, always with an item after it. The banners are AdView stand-ins.
 */
public class a extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BANNER_VIEW_TYPE = Integer.MAX_VALUE;

    private final Context context;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final f wrapping;
    private final int maxAds;
    private final int itemsBetweenAds;
    private final int firstAdIndex;

    private a(b_2 builder) {
        context = builder.context;
        adapter = builder.adapter;
        wrapping = builder.wrapping;
        maxAds = builder.maxAds;
        itemsBetweenAds = builder.itemsBetweenAds;
        firstAdIndex = builder.firstAdIndex;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static b_2 L(Context context) {
        return new b_2(context);
    }

    /** The view type of the banner rows. */
    public int O() {
        return BANNER_VIEW_TYPE;
    }

    private int adCount() {
        int items = adapter.getItemCount();
        return items <= firstAdIndex ? 0 : Math.min(maxAds, (items - firstAdIndex - 1) / itemsBetweenAds + 1);
    }

    private boolean isAd(int position) {
        int offset = position - firstAdIndex;
        return offset >= 0 && offset % (itemsBetweenAds + 1) == 0 && offset / (itemsBetweenAds + 1) < adCount();
    }

    /** The wrapped adapter's position for a position that is not a banner row. */
    private int itemPosition(int position) {
        int adsBefore = position < firstAdIndex ? 0 : Math.min(adCount(), (position - firstAdIndex) / (itemsBetweenAds + 1) + 1);
        return position - adsBefore;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + adCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? BANNER_VIEW_TYPE : adapter.getItemViewType(itemPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == BANNER_VIEW_TYPE ? new BannerHolder(wrapping.b(parent))
                : adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            BannerHolder banner = (BannerHolder) holder;
            banner.adView = new AdView(context);
            wrapping.a(banner.row, banner.adView);
        } else {
            adapter.onBindViewHolder(holder, itemPosition(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof BannerHolder && ((BannerHolder) holder).adView != null) {
            wrapping.c(((BannerHolder) holder).row, ((BannerHolder) holder).adView);
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final ViewGroup row;
        AdView adView;

        BannerHolder(ViewGroup row) {
            super(row);
            this.row = row;
        }
    }

    /** Collects what the adapter is made of. */
    public static class b_2 {
        private final Context context;
        private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        private f wrapping;
        private int maxAds;
        private int itemsBetweenAds = 1;
        private int firstAdIndex;

        b_2(Context context) {
            this.context = context;
        }

        public a a() {
            return new a(this);
        }

        /** The wrapping strategy. */
        public b_2 b(f wrapping) {
            this.wrapping = wrapping;
            return this;
        }

        /** The adapter whose items the banner rows go between. */
        @SuppressWarnings("unchecked")
        public b_2 c(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
            return this;
        }

        /** How many items stand between two banner rows. */
        public b_2 d(int itemsBetweenAds) {
            this.itemsBetweenAds = itemsBetweenAds;
            return this;
        }

        /** The most banner rows. */
        public b_2 e(int maxAds) {
            this.maxAds = maxAds;
            return this;
        }

        /** How many items come before the first banner row. */
        public b_2 f(int firstAdIndex) {
            this.firstAdIndex = firstAdIndex;
            return this;
        }

        /** The ad size; the stand-in banners load no ad, so it is not used. */
        public b_2 g(d_2 adSize) {
            return this;
        }

        /** The ad unit id; the stand-in banners load no ad, so it is not used. */
        public b_2 h(String adUnitId) {
            return this;
        }
    }
}
