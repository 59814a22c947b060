/*
 * Shows a list of wallpaper categories fetched from a JSON web service, and opens
 * WallPaperActivity for the tapped one, with ads around the list. onCreate starts a native banner
 * ad load into the ad container, falling back to a BannerAdView on error. It then binds a
 * RecyclerView to CategoryAdapter over the shared categories list and queues a Volley
 * StringRequest whose response fills that list and refreshes the adapter. InterstitialAds loads a
 * Facebook interstitial, tries an AdMobInterstitial if that fails, and records in flags which one
 * is ready. The adapter's click handler reads those flags through the activity's interstitialAds
 * field.
 */
package com.sybelix.setwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.BannerAdView;
import unnamed.RequestManager;
import unnamed.WallpaperCategory;

public class WallpaperCategoryActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    /**
     * Shared by reference with CategoryAdapter, so entries the response listener appends become
     * visible to the adapter once it is notified.
     */
    ArrayList<WallpaperCategory> categories;
    /**
     * Prefix taken from WALLPAPER_CATEGORY_IMG_URL and put in front of each icon file name; it is
     * set before the category array is read.
     */
    String imageBaseUrl;
    /**
     * First assigned by CategoryAdapter's constructor during onCreate, then replaced on every
     * onResume; the click handler always reads whichever instance is current.
     */
    InterstitialAds interstitialAds;
    NativeAdLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcatg);

        adContainer = findViewById(R.id.full_native_ad_container);

        final NativeBannerAd bannerAd;
        // The listener is attached before loadAd, so every callback for this load reaches it.
        bannerAd = new NativeBannerAd(WallpaperCategoryActivity.this,getString(R.string.fb_nativeid8));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob banner when the native ad fails
                BannerAdView bannerAdView = new BannerAdView(WallpaperCategoryActivity.this);
                bannerAdView.setAdUnitId(getString(R.string.admob_banner));
                bannerAdView.setAdSize(AdSize.BANNER);
                AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
                bannerAdView.loadAd(adRequest);
                // The fallback banner is added to adContainer only when it reports loaded, so a
                // failed fallback leaves the container as it was.
                bannerAdView.setAdListener(new AdMobListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adContainer.addView(bannerAdView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the callback for this activity's own bannerAd goes on to build the layout.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                bannerAd.unregisterView();

                // Add the Ad view into the ad container.
                adContainer = findViewById(R.id.full_native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(WallpaperCategoryActivity.this);
                // Inflate the Ad view.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.large_selfnative, adContainer, false);
                // Inflated with attachToRoot false and added explicitly, so the returned view is
                // the ad's LinearLayout itself, which the lookups below search.
                adContainer.addView(adView);

                // Create native UI using the ad metadata.
                RelativeLayout adOptions = adView.findViewById(R.id.ad_choices_container);
                // The options slot is cleared before the new options view goes in at index 0, so
                // it never holds more than one options view.
                AdOptionsView adOptionsView = new AdOptionsView(WallpaperCategoryActivity.this, bannerAd, adContainer);
                adOptions.removeAllViews();
                adOptions.addView(adOptionsView, 0);
                TextView nativeAdTitle = adView.findViewById(R.id.title_text);
                TextView nativeAdBody = adView.findViewById(R.id.body_text);
                TextView sponsoredLabel = adView.findViewById(R.id.n_ad_social_context);
                AdIconView nativeAdIconView = adView.findViewById(R.id.icon_image);
                Button nativeAdCallToAction = adView.findViewById(R.id.calltoaction_button);

                // Setting the Text
                nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(bannerAd.getAdvertiserName());
                nativeAdBody.setText(bannerAd.getAdSocialContext());
                sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action button react to clicks; the icon view is
                // handed over so the SDK can draw the ad icon into it.
                bannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        bannerAd.setAdListener(nativeAdListener);
        // The load is asynchronous; the list setup and request below run without waiting for the
        // ad.
        bannerAd.loadAd();

        getSupportActionBar().setTitle("Wallpaper");

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not change as items are added, so
        // appending categories does not trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        categories = new ArrayList<>();
        // Also creates the first InterstitialAds as a side effect of the adapter constructor.
        categoryAdapter = new CategoryAdapter(this, categories);
        recyclerView.setAdapter(categoryAdapter);

        String url = "https://api.wallpaper-service.example/service/WallpaperCategory/format/json";

        // A StringRequest built from a URL alone uses GET; the body is delivered as text to the
        // listener below.
        StringRequest categoryRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Nothing is added unless status is exactly "1"; a missing status, another
                        // value or a non-JSON body leaves the list empty.
                        if (response != null) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                if (jsonResponse.has("status")) {
                                    String status = jsonResponse.getString("status");
                                    if (status.equals("1")) {
                                        if (jsonResponse.has("WALLPAPER_CATEGORY_IMG_URL")) {
                                            imageBaseUrl = jsonResponse.getString("WALLPAPER_CATEGORY_IMG_URL");
                                        }
                                        if (jsonResponse.has("wallpaperCategory")) {
                                            JSONArray categoryArray = jsonResponse.getJSONArray("wallpaperCategory");
                                            for (int i = 0; i < categoryArray.length(); i++) {
                                                JSONObject object = categoryArray.getJSONObject(i);
                                                // Entries missing any of the three keys are skipped
                                                // without logging. Entries are never checked for
                                                // duplicates, so repeated ids are each added. For
                                                // example, a base of "B/" with an icon of "a.png"
                                                // gives "B/a.png".
                                                if (object.has("wallcat_id") && object.has("wallpaper_category") && object.has("wallpaper_category_icon")) {
                                                    String catId = object.getString("wallcat_id");
                                                    String cateName = object.getString("wallpaper_category");
                                                    String catImg = imageBaseUrl + object.getString("wallpaper_category_icon");
                                                    Log.e("WallpaperCate", "Category Insterted :" + cateName);
                                                    categories.add(new WallpaperCategory(catId, cateName, catImg));
                                                }
                                            }
                                            // A single refresh after the loop; it runs only when
                                            // the wallpaperCategory array was present.
                                            categoryAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error stops the loop at that entry; entries already
                                // appended stay in the list but no refresh is sent.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the list stays empty and nothing is retried.
                        Log.e("WallpaperCate", "Response Error :" + error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String creds = String.format("%s:%s", "API_USER", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Nothing is fetched until the request is handed to RequestManager here; the listeners
        // above receive the outcome.
        RequestManager.getInstance(WallpaperCategoryActivity.this).add(categoryRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh interstitial load on each resume, replacing the instance the click
        // handler will read.
        interstitialAds = new InterstitialAds(WallpaperCategoryActivity.this, getString(R.string.fb_interstitialid1));
    }

    /**
     * Loads one interstitial per instance: Facebook first, then AdMobInterstitial if Facebook
     * reports an error before anything was displayed. Listeners write the flags, and
     * CategoryAdapter reads them. loaded means either network has an ad ready, and fbLoaded or
     * amLoaded says which one.
     */
    public final class InterstitialAds {

        Context context;
        String placementId;
        InterstitialAd fbInterstitial;
        AdMobInterstitial amInterstitial;
        boolean loaded = false;
        boolean requested = false;
        boolean fbLoaded = false;
        boolean amLoaded = false;
        /**
         * Set once the Facebook ad has been shown, so a later error from it does not start an
         * AdMob load.
         */
        boolean fbDisplayed=false;

        public InterstitialAds(Context context, String placementId) {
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
                    // Cleared first so no ad is shown while the AdMob load, if any, is pending.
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
                                // Both flags are set together, so the click handler's checks of
                                // loaded and then amLoaded pass for an AdMob ad.
                                loaded=true;
                                amLoaded = true;
                                Log.e("InterAds", "Am loaded->" + context);
                            }

                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // After a failed fallback both flags are false and the click
                                // handler shows nothing.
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
                    // The click handler checks fbLoaded first, so a loaded Facebook ad takes
                    // priority over an AdMob one.
                    loaded = true;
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


    /**
     * Binds each WallpaperCategory to a single_wall_view row. A tap on a row opens
     * WallPaperActivity with that category and then shows a ready interstitial.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter {

        Context context;
        ArrayList<WallpaperCategory> items;

        public CategoryAdapter(Context context, ArrayList<WallpaperCategory> items) {
            this.context = context;
            this.items = items;
            // Assigns the activity's interstitialAds field, so an ad load begins as soon as the
            // adapter is built in onCreate.
            interstitialAds = new InterstitialAds(context, context.getString(R.string.fb_interstitialid1));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches row views itself.
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.single_wall_view, viewGroup, false);
            return new CategoryViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
            categoryViewHolder.titleView.setText(items.get(i).name);
            Glide.with(context).load(items.get(i).imageUrl).into(categoryViewHolder.thumbnail);
            // A new listener is set on every bind, so a recycled row always opens the category it
            // currently shows, at position i.
            categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent wallIntent = new Intent(context, WallPaperActivity.class);
                    wallIntent.putExtra("name", items.get(i).name);
                    wallIntent.putExtra("imgUrl", items.get(i).imageUrl);
                    wallIntent.putExtra("id", items.get(i).id);
                    // Passes the adapter position along with the category's name, image URL and
                    // id.
                    wallIntent.putExtra("Posn", i);
                    context.startActivity(wallIntent);
                    // The next screen is started first and the ad is shown over it. For example,
                    // after a Facebook error and an AdMob load, loaded is true, fbLoaded is false
                    // and amLoaded is true, so the AdMob ad is shown.
                    if (interstitialAds.loaded) {
                        if (interstitialAds.fbLoaded) {
                            Log.e("InterAds", "Fb ready show->" + interstitialAds.context);
                            interstitialAds.fbInterstitial.show();
                        } else if (interstitialAds.amLoaded) {
                            Log.e("InterAds", "Am ready show->" + interstitialAds.context);
                            interstitialAds.amInterstitial.show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count grows once the response listener appends entries
            // and notifies.
            return items.size();
        }

        /**
         * Finds the row's views once at creation so binding does not search the layout again.
         */
        public final class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleView;
            RelativeLayout container;

            public CategoryViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.thumbnail);
                titleView = view.findViewById(R.id.title);
                container = view.findViewById(R.id.wall_view);
            }
        }
    }
}
