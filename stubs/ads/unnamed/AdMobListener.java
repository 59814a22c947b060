// Stand-in for AdMob (Google's ad service, not served): the ad listener, only the callbacks the
// app overrides.
package unnamed;

public abstract class AdMobListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
