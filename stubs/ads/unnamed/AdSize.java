// Stand-in for AdMob: the banner size.
package unnamed;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
