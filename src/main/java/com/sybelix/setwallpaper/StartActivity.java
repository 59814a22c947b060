/*
 * Runs the home screen: a banner, two image buttons that open the category and favourites screens
 * and then try an interstitial, and a back key that moves to TrendingActivity. InterstitialAds
 * starts a Facebook interstitial load in its constructor. On a Facebook error it starts a load
 * from the ad_inter unit instead, and the listeners of both loads set the flags that show() reads.
 * onCreate builds one InterstitialAds, and every onResume replaces it, so a click uses the
 * instance made by the latest resume.
 */
package com.sybelix.setwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdRequest;
import unnamed.BannerHelper;

public class StartActivity extends AppCompatActivity {
    ImageView categoryButton, favButton;
    /**
     * Reassigned on every resume. A load still running on a replaced instance only sets that
     * instance's flags, and no later show() reads them.
     */
    private InterstitialAds interstitialAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // onResume runs right after onCreate and replaces this instance. Clicks therefore use the
        // fb_interstitial_2 placement.
        interstitialAds = new InterstitialAds(this, getString(R.string.fb_interstitial));
        final RelativeLayout bannerContainer = findViewById(R.id.linearLayout);
        // The helper is not kept. It adds the banner view to bannerContainer only from its
        // onAdLoaded callback, so nothing is added before a load succeeds.
        new BannerHelper(StartActivity.this, bannerContainer, getString(R.string.ad_medium));

        categoryButton = findViewById(R.id.cartman);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen is started first. show() then displays an interstitial only if
                // one has loaded; otherwise it does nothing.
                Intent intent = new Intent(StartActivity.this, WallpaperCategoryActivity.class);                                                                   
                startActivity(intent);
                interstitialAds.show();
            }
        });

        favButton = findViewById(R.id.fav);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, FavActivity.class));
                interstitialAds.show();
            }
        });
    }

    /**
     * Does not call super. It starts TrendingActivity, and finish() then takes this activity off
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(StartActivity.this, TrendingActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first one after onCreate, starts a new Facebook load on the
        // second placement. The new instance's flags stay false until its callbacks arrive.
        interstitialAds = new InterstitialAds(this, getString(R.string.fb_interstitial_2));
    }

    /**
     * Loads a Facebook interstitial when constructed. If that fails before any Facebook ad was
     * displayed, it requests a fallback from the ad_inter unit.
     */
    public final class InterstitialAds {

        Context context;
        String placementId;
        private InterstitialAd fbInterstitial;
        /**
         * Stays null unless Facebook reported an error before any display. show() uses it only
         * when amReady is true, and only this object's own listener sets that flag.
         */
        AdMobInterstitial adMobInterstitial;
        /**
         * loaded means either network has an ad ready. fbReady is set only by the Facebook load,
         * amReady only by the fallback load.
         */
        boolean loaded = false;
        boolean adRequested = false;
        boolean fbReady = false;
        boolean amReady = false;
        /**
         * Set by the Facebook display callback. Once it is true, later Facebook errors on this
         * instance no longer request a fallback.
         */
        boolean fbShown = false;

        /**
         * Starts loading at once, so an ad may be ready by the time a click calls show(). The
         * context is used to create both ad objects and to read the ad_inter string.
         */
        public InterstitialAds(Context context, String placementId) {
            this.context = context;
            this.placementId = placementId;
            Log.e("InterAds", "Constuctor->" + this.context);
            adRequested = true;
            fbInterstitial = new InterstitialAd(this.context, this.placementId);
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    fbShown = true;
                    Log.e("InterAds", "Fb show->" + context);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Cleared before the fallback is requested, so show() does nothing until the
                    // fallback's onAdLoaded sets loaded again.
                    loaded = false;
                    Log.e("InterAds", "Fb error->" + context + "->" + adError);
                    // The fallback is requested only if this instance has not displayed a Facebook
                    // interstitial.
                    if (!fbShown) {
                        adRequested = true;
                        adMobInterstitial = new AdMobInterstitial(context);
                        adMobInterstitial.setAdUnitId(context.getString(R.string.ad_inter));
                        adMobInterstitial.setAdListener(new AdMobListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                loaded = true;
                                amReady = true;
                                Log.e("InterAds", "Am loaded->" + context);
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                super.onAdFailedToLoad(error);
                                amReady = false;
                                loaded = false;
                                Log.e("InterAds", "Am error->" + context + "->" + error);
                            }
                        });
                        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
                        adMobInterstitial.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loaded = true;
                    fbReady = true;
                    Log.e("InterAds", "Fb loaded->" + context);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            fbInterstitial.loadAd();
        }


        /**
         * Example: Facebook fails, so onError requests the fallback. Its onAdLoaded sets loaded
         * and amReady while fbReady stays false, and a click then reaches
         * adMobInterstitial.show(). If neither load has succeeded, loaded is still false and
         * nothing is shown.
         */
        public final void show() {
            // The Facebook ad takes priority; the fallback shows only when Facebook never loaded.
            if (loaded) {
                if (fbReady) {
                    Log.e("InterAds", "Fb ready show->" + context);
                    fbInterstitial.show();

                } else if (amReady) {
                    Log.e("InterAds", "Am ready show->" + context);
                    adMobInterstitial.show();
                }
            }
        }
    }
}
