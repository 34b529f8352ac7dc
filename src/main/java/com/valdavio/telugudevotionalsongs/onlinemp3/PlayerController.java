/*
 * Drives the mini player bar. play records the title, sends an ACTION_PLAY intent carrying the url
 * to PlayerService, then refreshes the bar; prepare only starts the service. The title is static,
 * so every controller, including one made by a new activity, shows the last played song. refresh
 * also hides the banner view once banner ads are turned off.
 */
package com.valdavio.telugudevotionalsongs.onlinemp3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valdavio.telugudevotionalsongs.R;
import com.valdavio.telugudevotionalsongs.utils.AppState;

// the mini player in the sliding panel
public class PlayerController {

    private static String title;
    Activity activity;

    public PlayerController(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {
        activity.startService(new Intent(activity, PlayerService.class));
        refresh();
    }

    public void refresh() {
        ((TextView) activity.findViewById(R.id.player_title))
                .setText(title != null ? title : activity.getString(R.string.not_playing));
        if (!AppState.showBannerAd) {
            activity.findViewById(R.id.ad_banner).setVisibility(View.GONE);
        }
    }

    public void play(String title, String url) {
        PlayerController.title = title;
        Intent intent = new Intent(activity, PlayerService.class);
        intent.setAction("action.ACTION_PLAY");
        intent.putExtra("url", url);
        activity.startService(intent);
        refresh();
    }
}
