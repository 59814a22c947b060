/*
 * Lists the wallpapers saved as favourites in a two-column grid, with a native banner ad above
 * them. onCreate wires the views and starts the ad load. If the native ad reports an error, a
 * banner ad is built in its place and added to the same container once it loads. onResume rereads
 * every row of WALLTABLE each time the screen comes back, so changes made on the wallpaper screen
 * show up. It then shows either the grid or an empty-state prompt whose button opens the category
 * screen.
 */
package com.sybelix.setwallpaper;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdMobListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.BannerAdView;
import unnamed.DatabaseHelper;
import unnamed.Wallpaper;
import unnamed.WallpaperAdapter;

public class FavActivity extends AppCompatActivity {
    /**
     * Rebuilt from the database on every onResume, and handed to a new adapter only when it has
     * rows.
     */
    ArrayList<Wallpaper> items;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyText;
    Button addButton;
    DatabaseHelper dbHelper;
    /**
     * Receives whichever ad loads: the inflated native ad layout or the fallback banner.
     */
    NativeAdLayout adContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_layout);

        adContainer = findViewById(R.id.native_ad_container);
        // Final so the listener below can compare the ad it is told about with this exact
        // instance.
        final NativeBannerAd nativeAd = new NativeBannerAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fallback path, reached only when the native ad reports an error; it builds a
                // banner with the ad_banner unit id instead.
                final BannerAdView bannerAdView = new BannerAdView(FavActivity.this);
                bannerAdView.setAdUnitId(getString(R.string.ad_banner));
                bannerAdView.setAdSize(AdSize.BANNER);
                AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
                bannerAdView.loadAd(adRequest);
                // The banner is added to the container only after it loads, so a failed banner
                // leaves the container empty.
                bannerAdView.setAdListener(new AdMobListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adContainer.addView(bannerAdView);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than this one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeAd.unregisterView();
                adContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(FavActivity.this);
                // Inflated with attachToRoot false and then added explicitly, so it takes the
                // container's layout params but is added just once.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.my_native_ad, adContainer, false);
                adContainer.addView(adView);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(FavActivity.this, nativeAd, adContainer);
                // Clearing first keeps a single options view in the slot even if this callback
                // runs again.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action respond to clicks; the icon view is passed
                // separately for the ad to fill.
                nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
        emptyText = findViewById(R.id.textView);
        addButton = findViewById(R.id.addImage);
        // Both stay hidden until onResume has counted the favourites and chosen which view to
        // show.
        emptyText.setVisibility(View.INVISIBLE);
        addButton.setVisibility(View.INVISIBLE);
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FavActivity.this, WallpaperCategoryActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        // A new helper is opened and closed on every resume, so the list reflects the current
        // table after returning from the wallpaper screen.
        dbHelper = new DatabaseHelper(FavActivity.this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectString = "SELECT * FROM " + "WALLTABLE";
        Cursor cursor = db.rawQuery(selectString, null);
        items = new ArrayList<>();
        // For an empty table the loop is skipped and items stays empty, which selects the
        // empty-state branch below.
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Columns are read by position: 1 as id, 2 as file name, 3 as image URL. These
                // positions must match the table layout, which SetWallActivity fills through RWID,
                // RWNAME and RWURL.
                String id = cursor.getString(1);
                String fileName = cursor.getString(2);
                 String imgUrl = cursor.getString(3);
                items.add(new Wallpaper(id, fileName, imgUrl));
            }

        }
        cursor.close();
        dbHelper.close();
        // Example: after the last favourite is removed elsewhere, size is 0, so the prompt and
        // button show and the grid is hidden. The previous adapter stays attached but out of
        // sight.
        if (items.size() == 0) {
            addButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            addButton.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new WallpaperAdapter(this, items);
            recyclerView.setAdapter(adapter);
        }
        super.onResume();
    }
}
