/*
 * Shows a splash screen for five seconds while an interstitial loads, then opens StartActivity,
 * shows the interstitial if one is ready, and finishes. SplashInterstitialAds starts loading in
 * onCreate, trying Facebook first and then AdMobInterstitial if Facebook reports an error, and its
 * flags record which ad is ready. The delayed Runnable reads those flags once, and onDestroy
 * clears the Handler so the Runnable cannot run after the activity is gone.
 */
package com.sybelix.setwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdRequest;

public class splashactivity extends AppCompatActivity {

    private SplashInterstitialAds interstitialAds;
    /**
     * Created with the activity on the main thread, so it is bound to the main looper and the
     * posted Runnable runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The ad load starts here, so it has the full five-second delay to finish.
        interstitialAds = new SplashInterstitialAds(splashactivity.this, getString(R.string.fb_interstitialid));
        // Runs on the main thread after 5000 ms, unless the splash is destroyed first. An ad that
        // has not loaded by then is not shown from here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent main = new Intent(splashactivity.this, StartActivity.class);
                startActivity(main);
                // For example, a Facebook ad loaded at three seconds is shown. A Facebook error
                // followed by an AdMob load before five seconds shows AdMob. If neither network is
                // ready, no ad is shown.
                if (interstitialAds.loaded) {
                    if (interstitialAds.fbLoaded) {
                        Log.e("InterAds", "Fb ready show->" + interstitialAds.context);
                        interstitialAds.fbInterstitial.show();
                    } else if (interstitialAds.amLoaded) {
                        Log.e("InterAds", "Am ready show->" + interstitialAds.context);
                        interstitialAds.amInterstitial.show();
                    }
                }
                // Finishing after starting StartActivity takes the splash off the back stack, so
                // Back does not return to it.
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the delayed Runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Same loading scheme as the category screen's InterstitialAds: Facebook first, AdMob on a
     * Facebook error, with flags the splash Runnable reads.
     */
    public final class SplashInterstitialAds {

        Context context;
        String placementId;
        InterstitialAd fbInterstitial;
        AdMobInterstitial amInterstitial;
        boolean loaded = false;
        boolean requested = false;
        boolean fbLoaded = false;
        boolean amLoaded = false;
        /**
         * Stops a Facebook error that arrives after display from starting an AdMob load.
         */
        boolean fbDisplayed=false;

        public SplashInterstitialAds(Context context, String placementId) {
            this.context = context;
            this.placementId = placementId;
            Log.e("InterAds", "Constuctor->" + context);
            requested = true;
            fbInterstitial = new InterstitialAd(context, placementId);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    fbDisplayed=true;
                    Log.e("InterAds", "Fb show->" + context);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Cleared first so the Runnable shows nothing while the AdMob fallback is
                    // loading.
                    loaded = false;
                    Log.e("InterAds", "Fb error->" + context + "->" + adError);
                    // Fall back to AdMob unless the Facebook ad was already shown
                    if(!fbDisplayed) {
                        requested = true;
                        amInterstitial = new AdMobInterstitial(context);
                        amInterstitial.setAdUnitId(context.getString(R.string.admob_intertitial));
                        amInterstitial.setAdListener(new AdMobListener() {
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                loaded = true;
                                // Set together with loaded so the Runnable's loaded and then
                                // amLoaded checks pass for an AdMob ad.
                                amLoaded = true;
                                Log.e("InterAds", "Am loaded->" + context);
                            }

                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // After a failed fallback no flag is set, and the splash moves on
                                // without an ad.
                                amLoaded = false;
                                loaded = false;
                                Log.e("InterAds", "Am error->" + context + "->" + errorCode);
                            }
                        });
                        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
                        amInterstitial.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loaded = true;
                    // Checked before amLoaded in the Runnable, so the Facebook ad wins when both
                    // are ready.
                    fbLoaded = true;
                    Log.e("InterAds", "Fb loaded->" + context);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            fbInterstitial.setAdListener(interstitialAdListener);
            fbInterstitial.loadAd();
        }
    }
}
