// Stand-in for AdMob: an ad request, which carries nothing here.
package unnamed;

public final class AdRequest {
    /** AdMob's error code for "no ad to give", the stand-ins' only answer. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
