/*
 * A static field, so the banner outlives any one screen.
 */
package unnamed;

import ads.BannerView;

/**
 * The one banner that all screens share.
 */
public final class BannerHolder {
    public static BannerView adView;
}
