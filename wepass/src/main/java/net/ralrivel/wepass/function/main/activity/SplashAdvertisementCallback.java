/*
 * Handles the opening-advertisement response for SplashActivity. When the list has at least one
 * ad, it adds 3000 ms to the activity's waitTime and loads the first ad's picture into the splash
 * image view with Picasso. It then fades the picture in and makes a tap open the commodity detail
 * or the ad's URL. Success and failure both end by calling initView, so the splash always moves on
 * to the fade and permissions step.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.animation.AlphaAnimation;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.Advertisement;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;

/**
 * Keeps a reference to the activity and works directly on its package-private waitTime and
 * mIvSplashImageView.
 */
class SplashAdvertisementCallback implements HttpResponseCallback {

    final SplashActivity splashActivity;

    SplashAdvertisementCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onFailure(String api, HttpMessage response) {
        splashActivity.initView();
    }

    @Override
    public void onSuccess(String api, Map<String, String> requestParamsMap, HttpMessage response, Object entity) {
        // The unchecked cast relies on the List<Advertisement> TypeToken passed in
        // fetchAdvertisement.
        List<Advertisement> ads = (List<Advertisement>) entity;
        if (ads != null && ads.size() > 0) {
            if (ads.size() > 0) {
                Advertisement ad = ads.get(0);
                // Raised before initView runs at the end of this method, so the root fade lasts
                // 3000 ms and the ad stays on screen that long.
                splashActivity.waitTime += 3000;
                Picasso.with(WepassApplication.getContext())
                        .load(ad.getPictrueUrl())
                        .fit()
                        .into(splashActivity.mIvSplashImageView);

                splashActivity.mIvSplashImageView.startAnimation(new AlphaAnimation(0.5f, 1.0f));

                // A commodity id takes priority over a URL, and with neither the tap does nothing.
                // Any exception, such as no app being able to handle the URL, is swallowed so the
                // splash keeps running.
                splashActivity.mIvSplashImageView.setOnClickListener(v -> {
                    try {
                        if (StringUtil.isNotEmpty(ad.getCommodityId())) {
                            Intent intent = new Intent(splashActivity, CommodityDeatilInfoActivity.class);
                            intent.putExtra("id", ad.getCommodityId());
                            intent.putExtra("name", ad.getTitle());
                            splashActivity.startActivity(intent);
                        } else if (StringUtil.isNotEmpty(ad.getUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(ad.getUrl()));
                            splashActivity.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                });

            }

        }
        // Called on every success, including a null or empty list, so the splash still moves on
        // without an ad.
        splashActivity.initView();
    }
}
