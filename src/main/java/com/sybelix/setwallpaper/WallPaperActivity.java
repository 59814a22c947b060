/*
 * Shows a two-column grid of wallpapers for the category passed in the launching intent, loading
 * pages from a JSON web service with Volley and drawing thumbnails with Glide. Loading starts in
 * onCreate, and the scroll listener asks for the next page each time a new last item comes into
 * view; every response appends to the list the adapter shares. A tap opens SetWallActivity and, on
 * every fifth position, shows whichever interstitial has loaded. A Facebook native banner fills
 * the ad container, with an AdMob banner as fallback, and the interstitial helper uses the same
 * Facebook-then-AdMob order.
 */
package com.sybelix.setwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.BannerAdView;
import unnamed.RequestManager;
import unnamed.Wallpaper;

public class WallPaperActivity extends AppCompatActivity
{

    /**
     * Binds the activity's wallpapers list to grid cells. It holds the same ArrayList object as
     * the activity, so items appended by loadWallpapers show up after notifyDataSetChanged without
     * being passed in again.
     */
    public final class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder>
    {
        Context context;
        ArrayList<Wallpaper> items;

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        /**
         * The position i is captured by the click listener, so the extras and the interstitial
         * check use the position the cell had when it was bound.
         */
        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, final int i)
        {

            System.out.println("C1=" + items.size());
            Glide.with(context).load(items.get(i).imageUrl).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(context, SetWallActivity.class);
                    intent.putExtra("id", items.get(i).id);
                    intent.putExtra("imgUrl", items.get(i).imageUrl);
                    intent.putExtra("filename", items.get(i).fileName);
                    // categoryId is static on the activity, so this sends the category of the most
                    // recently created WallPaperActivity.
                    intent.putExtra("oofsd", categoryId);
                    intent.putExtra("Posn", i);
                    context.startActivity(intent);
                    // Show an interstitial on every fifth item, preferring the Facebook one
                    if (i % 5 == 0)
                    {
                        if (interstitialAds.ready)
                        {
                            if (interstitialAds.fbLoaded)
                            {
                                Log.e("InterAds", "Fb ready show->" + interstitialAds.context);
                                interstitialAds.fbInterstitial.show();
                            }
                            else if (interstitialAds.amLoaded)
                            {
                                Log.e("InterAds", "Am ready show->" + interstitialAds.context);
                                interstitialAds.adMobInterstitial.show();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View layout = LayoutInflater.from(context).inflate(R.layout.card_wallpaper, parent, false);
            return new WallpaperViewHolder(layout);
        }

        /**
         * Besides storing the list, this builds an interstitial helper and stores it in the
         * activity's interstitialAds field. onResume later replaces that field with a fresh
         * instance.
         */
        public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers)
        {
            this.context = context;
            this.items = wallpapers;
            interstitialAds = new InterstitialAds(context, context.getString(R.string.ad_mob_add_on_fb_interstitial_id));
        }

        public final class WallpaperViewHolder extends RecyclerView.ViewHolder
        {
            ImageView thumbnail;

            public WallpaperViewHolder(View itemView)
            {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail);
            }
        }
    }

    /**
     * Loads one Facebook interstitial as soon as it is constructed and keeps flags the adapter
     * reads before showing anything. ready turns true when either network loads. fbLoaded and
     * amLoaded record which ad can be shown.
     */
    public final class InterstitialAds
    {
        AdMobInterstitial adMobInterstitial;
        Context context;
        boolean ready = false;
        String placementId;
        boolean loadPending = false;
        boolean fbLoaded = false;
        boolean amLoaded = false;
        InterstitialAd fbInterstitial;
        /**
         * Set once the Facebook ad has been displayed, so a later Facebook error does not start an
         * AdMob load.
         */
        boolean fbShown = false;

        public InterstitialAds(Context context, String placementId)
        {
            this.context = context;
            this.placementId = placementId;
            Log.e("InterAds", "Constuctor->" + this.context);
            loadPending = true;
            fbInterstitial = new InterstitialAd(context, placementId);
            fbInterstitial.setAdListener(new InterstitialAdListener()
            {
                @Override
                public void onInterstitialDisplayed(Ad ad)
                {
                    fbShown = true;
                    Log.e("InterAds", "Fb show->" + context);
                }

                @Override
                public void onInterstitialDismissed(Ad ad)
                {

                }

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    // A Facebook failure clears ready until the AdMob fallback reports a load.
                    // fbLoaded keeps its earlier value.
                    ready = false;
                    Log.e("InterAds", "Fb error->" + context + "->" + adError);
                    // Fall back to an AdMob interstitial when the Facebook one fails
                    if (!fbShown)
                    {
                        loadPending = true;
                        adMobInterstitial = new AdMobInterstitial(context);
                        adMobInterstitial.setAdUnitId(context.getString(R.string.ad_mob_interstitial));
                        adMobInterstitial.setAdListener(new AdMobListener()
                        {
                            @Override
                            public void onAdFailedToLoad(int i)
                            {
                                super.onAdFailedToLoad(i);
                                // When AdMob also fails, both flags stay false, and the adapter's
                                // click handler then skips showing any ad.
                                amLoaded = false;
                                ready = false;
                                Log.e("InterAds", "Am error->" + context + "->" + i);
                            }

                            @Override
                            public void onAdLoaded()
                            {
                                super.onAdLoaded();
                                ready = true;
                                amLoaded = true;
                                Log.e("InterAds", "Am loaded->" + context);
                            }
                        });
                        adMobInterstitial.loadAd(new AdRequest.AdRequestBuilder().build());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    ready = true;
                    fbLoaded = true;
                    Log.e("InterAds", "Fb loaded->" + context);
                }

                @Override
                public void onAdClicked(Ad ad)
                {

                }

                @Override
                public void onLoggingImpression(Ad ad)
                {

                }
            });
            fbInterstitial.loadAd();
        }
    }
    RecyclerView recyclerView;
    String wallpaperBaseUrl;
    /**
     * Static so that the anonymous Volley request and the adapter can read it. It is shared by
     * every instance of this activity.
     */
    static String categoryId;
    ArrayList<Wallpaper> wallpapers;
    WallPaperActivity.WallpaperAdapter adapter;
    NativeAdLayout adContainer;
    String categoryName;
    /**
     * Sent as the offset parameter. It starts at 0 and goes up by one for each page the scroll
     * listener asks for, so it counts requests, not items.
     */
    int page = 0;
    boolean hasMore = true;
    InterstitialAds interstitialAds;

    /**
     * Last adapter position that triggered a load. It stops repeated scroll events at the same
     * bottom item from sending duplicate requests.
     */
    int lastLoadIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper);
        adContainer = findViewById(R.id.adContainer);
        // The native banner goes into adContainer when it loads. If it fails, an AdMob banner is
        // built and added only after it has loaded.
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.ad_mob_add_on_list_fb_id));
        nativeBannerAd.setAdListener(new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {

            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                // Fall back to an AdMob banner when the native banner fails
                final BannerAdView bannerAdView = new BannerAdView(WallPaperActivity.this);
                bannerAdView.setAdUnitId(getString(R.string.ad_mob_banner_id));
                bannerAdView.setAdSize(AdSize.BANNER);
                AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
                bannerAdView.loadAd(adRequest);
                // The listener is attached after loadAd is called. The view is added to the
                // container only in onAdLoaded, so a failed banner never takes up space.
                bannerAdView.setAdListener(new AdMobListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        super.onAdLoaded();
                        adContainer.addView(bannerAdView);
                    }

                    @Override
                    public void onAdFailedToLoad(int i)
                    {
                        super.onAdFailedToLoad(i);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Ignores callbacks for any ad other than the one requested here.
                if (nativeBannerAd == null || nativeBannerAd != ad)
                {
                    return;
                }
                // Unregister last ad
                nativeBannerAd.unregisterView();

                // Create native UI using the ad metadata.
                adContainer = findViewById(R.id.adContainer);
                LinearLayout adView = (LinearLayout) LayoutInflater.from(WallPaperActivity.this).inflate(R.layout.native_banner_ad_unit_weather_layout, adContainer, false);
                adContainer.addView(adView);

                // Add the AdOptionsView
                RelativeLayout relativeLayout = adView.findViewById(R.id.ad_choices_container);
                // The ad choices container is emptied before the options view is added at index 0,
                // so it always holds just that view.
                AdOptionsView adOptionsView = new AdOptionsView(WallPaperActivity.this, nativeBannerAd, adContainer);
                relativeLayout.removeAllViews();
                relativeLayout.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adView.findViewById(R.id.nativebannerAdTitle);
                TextView nativeAdSocialContext = adView.findViewById(R.id.nativebannerAdSubtitle);
                TextView sponsoredLabel = adView.findViewById(R.id.nativeCardTextViewSponsoredLabel);
                AdIconView nativeAdIcon = adView.findViewById(R.id.nativeBannerAdIcon);
                Button nativeAdCallToAction = adView.findViewById(R.id.nativeBannerAdCta);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable. The
                // icon is passed separately as the media view.
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
        // The "name" and "id" extras come from the launching intent. The id is stored in the
        // static field before the first request reads it through getParams.
        categoryName = getIntent().getStringExtra("name");
        categoryId = getIntent().getStringExtra("id");
        getSupportActionBar().setTitle(categoryName);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener can cast
        // to LinearLayoutManager to find the last visible position.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        wallpapers = new ArrayList<>();
        adapter = new WallpaperAdapter(this, wallpapers);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Fetches the first page with page still at 0.
        loadWallpapers();
    }

    /**
     * Sends one POST for the current page and appends every usable entry to the shared list.
     * Volley delivers the response on the main thread, so the list and adapter are updated there.
     * Calls are not serialized, so overlapping requests append in whatever order they finish.
     */
    private void loadWallpapers()
    {
        String url = "https://wallpapers.example/service/wallpaperList/format/json";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                if (response != null)
                {
                    Log.e("WallPaperActivity", "Response Success:" + response);
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body without "status" is ignored without any message. Any status other
                        // than "1" shows the no-more toast, and nothing is added.
                        if (jsonObject.has("status"))
                        {
                            String status = jsonObject.getString("status");
                            if (status.equals("1"))
                            {
                                if (jsonObject.has("WALLPAPER_URL"))
                                {
                                    wallpaperBaseUrl = jsonObject.getString("WALLPAPER_URL");
                                    if (jsonObject.has("data"))
                                    {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject wallpaperJson = jsonArray.getJSONObject(i);
                                            if (wallpaperJson.has("w_id") && wallpaperJson.has("wallpaper"))
                                            {
                                                String id = wallpaperJson.getString("w_id");
                                                String wallPaper = wallpaperJson.getString("wallpaper");
                                                // Each image URL is the response's WALLPAPER_URL
                                                // with the entry's file name appended. For example,
                                                // a base ending in "/walls/" and a file "a.jpg" give
                                                // ".../walls/a.jpg". Entries missing w_id or
                                                // wallpaper are skipped.
                                                String imgUrl = wallpaperBaseUrl + wallPaper;
                                                Log.e("WallPaperActivity", "Insert Successfully" + imgUrl);
                                                wallpapers.add(new Wallpaper(id, wallPaper, imgUrl));
                                            }
                                        }
                                        // Runs only after the whole array has parsed. If a
                                        // JSONException is thrown part-way through, the items
                                        // added so far stay in the list but the grid is not
                                        // refreshed until the next successful page.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else
                            {
                                Toast.makeText(WallPaperActivity.this, "No More WallPaper", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }


                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // Failures are only logged. page has already been incremented, so the next
                // scroll-triggered load asks for the following offset.
                Log.e("WallPaperActivity", "Response Error:" + volleyError.getMessage());
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("wallcat_id", categoryId);
                params.put("offset", String.valueOf(page));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                String credentials = "API_USER:API_PASSWORD";
                // NO_WRAP keeps the Base64 text on one line, because a line break would corrupt
                // the header value.
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        RequestManager.getInstance(this).add(request);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate and on every return to this screen. It replaces the helper the
        // adapter built, so a new interstitial is requested each time.
        interstitialAds = new InterstitialAds(this, getString(R.string.ad_mob_add_on_fb_interstitial_id));
    }

    // Loads the next page once the last item becomes visible
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // Skips empty lists, which happens before the first page arrives.
            if (recyclerView.getAdapter().getItemCount() != 0)
            {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                {
                    // Example: with 20 items, the first time position 19 becomes visible,
                    // lastLoadIndex changes from 0 to 19 and page 1 is requested. Further
                    // scrolling while 19 is still last does nothing. Once the list grows to 40,
                    // reaching position 39 loads page 2. If a page adds nothing, the last index
                    // stays the same and no more requests are made.
                    if (lastLoadIndex != lastVisibleItemPosition)
                    {
                        lastLoadIndex = lastVisibleItemPosition;
                        Log.e("WallPaperActivity", "LoadMore");
                        Log.e("WallPaperActivity", "Load Index" + lastLoadIndex);
                        // hasMore starts true and is not changed anywhere in this class.
                        if (hasMore)
                        {
                            Log.e("WallPaperActivity", "Load More Data");
                            page++;
                            loadWallpapers();
                        }
                        else
                            Toast.makeText(WallPaperActivity.this, "No More Wallpaper", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
}
