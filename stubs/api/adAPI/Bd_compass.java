// Ad stand-in for the third-party (Baidu) splash SDK behind api.compass.API_BdAd: the ad service
// is not rebuilt. It presents a plain "AD" panel in the given root, reports a tap on it as a
// click, and dismisses itself after three seconds.
package api.adAPI;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.compass.API_BdAd;

public class Bd_compass extends API_BdAd {

    @Override
    public void SplashAd(Context context, final ViewGroup spRoot, final SplashListener splashListener,
                         String splashId, boolean isTimeMode) {
        final TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.parseColor("#455A64"));
        final Handler handler = new Handler();
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                spRoot.removeView(ad);
                splashListener.onAdDismissed();
            }
        };
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(dismiss);
                splashListener.onAdClick();
            }
        });
        spRoot.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        splashListener.onAdPresent();
        handler.postDelayed(dismiss, 3000);
    }
}
