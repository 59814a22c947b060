/*
 * Starts a native banner load in the constructor and does all its work in the load callback. That
 * callback inflates my_native_ad, adds it to the panel, fills the title, call-to-action, social
 * context and sponsored label from the ad, and registers the view for clicks. Errors, clicks,
 * media downloads and impressions are ignored, so a failed load leaves the panel as it was.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.sybelix.setwallpaper.R;

import java.util.Arrays;

/**
 * Loads a native banner of the fb_native placement and, once it has loaded, fills my_native_ad
 * with it into the panel.
 */
public class NativeAdHelper {
    public NativeAdHelper(final Context context, final LinearLayout panel) {
        final NativeBannerAd nativeAd = new NativeBannerAd(context, context.getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Inflated without attaching so that the addView below adds it exactly once; panel
                // still supplies the layout params.
                View adView = LayoutInflater.from(context).inflate(R.layout.my_native_ad, panel, false);
                panel.addView(adView);
                TextView title = adView.findViewById(R.id.native_ad_title);
                Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
                title.setText(nativeAd.getAdvertiserName());
                callToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE, so the button keeps its space in the layout when the
                // ad has no call to action.
                callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
                ((TextView) adView.findViewById(R.id.native_ad_sponsored_label)).setText(nativeAd.getSponsoredTranslation());
                AdIconView icon = adView.findViewById(R.id.native_icon_view);
                // Only the title and the button are passed as clickable views, and the icon view
                // is handed over to show the ad's icon.
                nativeAd.registerViewForInteraction(adView, icon, Arrays.<View>asList(title, callToAction));
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
