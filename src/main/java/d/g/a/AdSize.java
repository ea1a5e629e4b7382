/*
 * Deprecated wrapper whose preset constants each build a wrapped size from a width and height when
 * the class loads. One constructor creates the wrapped value from width and height; the other
 * stores a given instance as it is. toString, equals and hashCode all delegate to that wrapped
 * value, so a null passed to the second constructor makes each of them throw a
 * NullPointerException.
 */
package d.g.a;

/**
 * Fixed ad sizes that wrap a com.google.android.gms.ads.AdSize. Equality and hash come only from
 * that wrapped value.
 */
@Deprecated
public final class AdSize {

    public final com.google.android.gms.ads.AdSize internalSize;

    public static final AdSize FULL_WIDTH_AUTO_HEIGHT =
        new AdSize(-1, -2);

    public static final AdSize BANNER_320X50 =
        new AdSize(320, 50);

    public static final AdSize SIZE_300X250 =
        new AdSize(300, 250);

    public static final AdSize SIZE_468X60 =
        new AdSize(468, 60);

    public static final AdSize SIZE_728X90 =
        new AdSize(728, 90);

    public static final AdSize SIZE_160X600 =
        new AdSize(160, 600);


    public AdSize(int width, int height) {
        this.internalSize = new com.google.android.gms.ads.AdSize(width, height);
    }

    @Override
    public final String toString() {
        return this.internalSize.toString();
    }

    public AdSize(com.google.android.gms.ads.AdSize internalSize) {
        this.internalSize = internalSize;
    }

    @Override
    public final boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof AdSize)) {
            return false;
        }

        AdSize that = (AdSize) other;
        return internalSize.equals(that.internalSize);
    }

    @Override
    public final int hashCode() {
        return internalSize.hashCode();
    }
}
