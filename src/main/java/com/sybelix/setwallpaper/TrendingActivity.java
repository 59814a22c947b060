/*
 * Shows a three-column grid of apps fetched from a remote JSON service and, on back press, offers
 * either a rating dialog or an exit dialog. onCreate attaches a banner, starts loading an
 * interstitial through the nested helper, and queues a POST request whose response fills the list
 * behind the adapter. onBackPressed reads a flag from the "notes" preferences: until the review
 * button has been pressed once it shows the rating dialog, and after that an exit dialog with a
 * native ad. Both exit buttons open ExitActivity and then ask the helper to show whichever
 * interstitial has loaded, with Facebook tried before AdMob.
 */
package com.sybelix.setwallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdRequest;
import unnamed.AppAdapter;
import unnamed.AppItem;
import unnamed.BannerHelper;
import unnamed.NativeAdHelper;
import unnamed.RequestManager;

public class TrendingActivity extends AppCompatActivity {
    SharedPreferences prefs;
    public static final String TAG = TrendingActivity.class.getName();
    RecyclerView recyclerView;
    /**
     * The same list instance the adapter was built on; rows are appended to it in place, so the
     * adapter only needs a change notification to display them.
     */
    ArrayList<AppItem> items;
    AppAdapter adapter;
    RequestQueue requestQueue;
    StringRequest appListRequest;
    boolean reviewed = false;
    boolean isReviewed;
    String appUrl = "https://api.example/service/appList/format/json";
    /**
     * Prefix taken from the response's APP_ICON_URL and joined to each entry's icon name to form
     * that entry's image address.
     */
    String iconUrl;
    /**
     * Created in onCreate, so it is already loading by the time either exit button can call
     * showIfReady.
     */
    private InterstitialHelper interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);
        new BannerHelper(this, findViewById(R.id.bannerLayout), getString(R.string.bnr_trending));
        interstitial = new InterstitialHelper(this, getString(R.string.int_init));
        recyclerView = findViewById(R.id.appList);
        // Lays the apps out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        items = new ArrayList<>();
        adapter = new AppAdapter(this, items, R.layout.list_app);
        recyclerView.setAdapter(adapter);

        requestQueue = RequestManager.getInstance(this);
        appListRequest = new StringRequest(Request.Method.POST, appUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A null body is skipped and leaves the grid empty.
                if (response != null) {
                    Log.e(TAG, "Response:" + response);
                    try {
                        JSONObject mainJson = new JSONObject(response);
                        // All three top-level keys must be present and status must be true;
                        // otherwise nothing is added and the grid stays empty.
                        if (mainJson.has("status") && mainJson.has("APP_ICON_URL") && mainJson.has("result")) {
                            if (mainJson.getBoolean("status")) {
                                iconUrl = mainJson.getString("APP_ICON_URL");
                                JSONArray jsonAppList = mainJson.getJSONArray("result");
                                for (int i = 0; i < jsonAppList.length(); i++) {
                                    JSONObject jsonApp = jsonAppList.getJSONObject(i);
                                    // Entries missing any of the three keys are skipped without
                                    // affecting the rest of the list.
                                    if (jsonApp.has("application_link") && jsonApp.has("application_name") && jsonApp.has("icon")) {
                                        String appLink = jsonApp.getString("application_link");
                                        String appName = jsonApp.getString("application_name");
                                        // Plain string concatenation, so with a prefix "P/" and an
                                        // icon "a.png" the item gets "P/a.png".
                                        String appIcon = iconUrl + jsonApp.getString("icon");
                                        Log.e(TAG, "insert" + appName);
                                        items.add(new AppItem(appName, appLink, appIcon));
                                    }
                                }
                                // A single notification after the loop redraws the grid once for
                                // the whole batch.
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or a key holding the wrong type, ends up
                        // here and is only logged.
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Network and HTTP failures are not handled, so on failure the grid simply stays
            // empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body; Volley calls this when it builds the
                // request.
                Map<String, String> params = new HashMap<>();
                params.put("screen_id", "1");
                params.put("app_id", "18");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String credentials = "USERNAME:PASSWORD";
                // NO_WRAP keeps the encoded value on one line, because a header value must not
                // contain line breaks.
                String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + base64EncodedCredentials);
                return headers;
            }
        };
        // Volley runs the request in the background and delivers the response listener on the main
        // thread, which allows the adapter to be updated directly there.
        requestQueue.add(appListRequest);
    }

    @Override
    public void onBackPressed() {
        // Stored in the field because the review button's listener later writes the flag through
        // this same instance.
        prefs = getSharedPreferences("notes", MODE_PRIVATE);
        // Set once the user has gone to the store page to leave a review
        isReviewed = prefs.getBoolean("appLaunchCountt", false);

        // While the flag is unset, the rating dialog is shown on every back press; once it is set,
        // the exit dialog is shown instead.
        if (!isReviewed) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.review_dialog);
            final TextView btnReview = dialog.findViewById(R.id.btnReview);
            TextView btnExit = dialog.findViewById(R.id.btnExit);
            final ImageView image = dialog.findViewById(R.id.show_text);
            final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copies the window's current attributes so that only the width changes.
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Cast truncates the rating, so 3.5 stars selects the three-star image; a
                    // rating of 0 matches no case and leaves the image unchanged.
                    ratingBar.setNumStars(5);
                    int rate = (int) ratingBar.getRating();
                    switch (rate) {
                        case 1:
                            image.setImageResource(R.drawable.ic_star_1);
                            break;
                        case 2:
                            image.setImageResource(R.drawable.ic_star_2);
                            break;
                        case 3:
                            image.setImageResource(R.drawable.ic_star_3);
                            break;
                        case 4:
                            image.setImageResource(R.drawable.ic_star_4);
                            break;
                        case 5:
                            image.setImageResource(R.drawable.ic_star_5);
                            break;
                    }
                }
            });

            btnReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Persisting true here is what switches later back presses over to the exit
                    // dialog; apply writes the value asynchronously.
                    reviewed = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("appLaunchCountt", reviewed);
                    editor.apply();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens this app's own store page through any app that handles the view
                    // intent, using the running package name.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                    Toast.makeText(TrendingActivity.this, "Thanks For Review...", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts ExitActivity first, then shows the interstitial if one is ready, then
                    // finishes this activity.
                    Intent intent = new Intent(TrendingActivity.this, ExitActivity.class);
                    startActivity(intent);
                    interstitial.showIfReady();
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Sets the full-width layout again after show(), once the window is displayed.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.exit_dialog);
            TextView btnYes, btnNo;
            btnYes = dialog.findViewById(R.id.btnYes);
            btnNo = dialog.findViewById(R.id.btnNo);
            LinearLayout adPanel = dialog.findViewById(R.id.nativeList);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Fills the dialog's panel with a native ad.
            new NativeAdHelper(this, adPanel);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TrendingActivity.this, ExitActivity.class);
                    startActivity(intent);
                    interstitial.showIfReady();
                    finish();
                    dialog.dismiss();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to StartActivity without showing an interstitial and closes this
                    // screen.
                    Intent intent = new Intent(TrendingActivity.this, StartActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();

                }
            });
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    // Loads a Facebook interstitial and falls back to AdMob if it fails to load
    public final class InterstitialHelper {
        /**
         * Used for logging, for creating both ad objects and for reading the AdMob unit id.
         */
        Context context;
        String placementId;
        /**
         * True as soon as either network reports a loaded ad; showIfReady checks this before
         * looking at which one loaded.
         */
        boolean adReady = false;
        boolean adRequested = false;
        boolean fbAdLoaded = false;
        boolean adMobAdLoaded = false;
        private InterstitialAd fbInterstitial;
        AdMobInterstitial adMobInterstitial;
        /**
         * Set when the Facebook ad is displayed, so a later Facebook error does not trigger the
         * AdMob fallback.
         */
        boolean fbAdShown = false;

        public InterstitialHelper(Context context,
                                  String placementId) {
            this.context = context;
            this.placementId = placementId;
            Log.e("InterAds", "Constuctor->" + context);
            adRequested = true;
            // The Facebook load starts right away in the constructor, so construction alone begins
            // fetching the ad.
            fbInterstitial = new InterstitialAd(context, placementId);
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    fbAdShown = true;
                    Log.e("InterAds", "Fb show->" + context);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Clears readiness first, so showIfReady does nothing unless the AdMob
                    // fallback later loads.
                    adReady = false;
                    Log.e("InterAds", "Fb error->" + context + "->" + error);
                    // AdMob is only tried when the Facebook ad has not yet been displayed.
                    if (!fbAdShown) {
                        adRequested = true;
                        adMobInterstitial = new AdMobInterstitial(context);
                        adMobInterstitial.setAdUnitId(context.getString(R.string.Nonfb_InterstitialId_1));
                        adMobInterstitial.setAdListener(new AdMobListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                // A failed fallback leaves both load flags false, so no
                                // interstitial is shown for this screen.
                                adMobAdLoaded = false;
                                adReady = false;
                                Log.e("InterAds", "Am error->" + context + "->" + i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // Marks the fallback as ready; fbAdLoaded stays false, so
                                // showIfReady takes the AdMob branch.
                                adReady = true;
                                adMobAdLoaded = true;
                                Log.e("InterAds", "Am loaded->" + context);
                            }

                        });
                        // Loads the fallback with a request built from default builder settings.
                        adMobInterstitial.loadAd(new AdRequest.AdRequestBuilder().build());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Both flags are needed: adReady lets showIfReady proceed and fbAdLoaded makes
                    // it choose the Facebook ad.
                    adReady = true;
                    fbAdLoaded = true;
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

        public final void showIfReady() {
            // Does nothing when neither ad has loaded; if both flags were set, the Facebook ad
            // would be the one shown.
            if (adReady) {
                if (fbAdLoaded) {
                    Log.e("InterAds", "Fb ready show->" + context);
                    fbInterstitial.show();
                } else if (adMobAdLoaded) {
                    Log.e("InterAds", "Am ready show->" + context);
                    adMobInterstitial.show();

                }
            }
        }
    }
}
