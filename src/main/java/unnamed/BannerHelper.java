package unnamed;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Loads a banner of the given ad unit and adds it to the container once it has loaded.
 */
public class BannerHelper {
    public BannerHelper(Activity activity, final RelativeLayout container, String adUnitId) {
        final BannerAdView bannerAdView = new BannerAdView(activity);
        bannerAdView.setAdUnitId(adUnitId);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdListener(new AdMobListener() {
            @Override
            public void onAdLoaded() {
                container.addView(bannerAdView);
            }
        });
        bannerAdView.loadAd(new AdRequest.AdRequestBuilder().build());
    }
}
