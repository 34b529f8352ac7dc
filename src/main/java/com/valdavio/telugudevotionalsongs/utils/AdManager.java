package com.valdavio.telugudevotionalsongs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.audio.player.interfaces.StartListener;

import com.valdavio.telugudevotionalsongs.R;

// Stand-in for the ad network: the banner is a plain "Ad" view, no ad network is contacted.
public class AdManager {

    Context context;
    StartListener listener;

    public AdManager(Context context, StartListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd() {
        // Only shows it; PlayerController.refresh hides it.
        if (AppState.showBannerAd) {
            ((Activity) context).findViewById(R.id.ad_banner).setVisibility(View.VISIBLE);
        }
        // Called whether or not a banner was shown.
        listener.onStart();
    }
}
