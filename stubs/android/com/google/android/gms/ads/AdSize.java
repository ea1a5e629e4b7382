// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads / com.google.ads): an ad
// service, which is not rebuilt here; the two ad classes of the first commit (d/g/a) only need
// these names to compile. Only the members they use.
package com.google.android.gms.ads;

/** A width and height of an ad; negative values are markers, not pixel sizes. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AdSize)) {
            return false;
        }
        AdSize that = (AdSize) other;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
