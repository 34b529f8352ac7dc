/*
 * Base screen that inflates the drawer layout and wires the toolbar's drawer toggle. It exposes
 * the navigation view, sliding panel, loading dialog and player controller as public fields for
 * fragments and tasks. Those fields are set only in onCreate, so callers such as ListLoader need
 * the activity created first. It also checks storage write permission, switches the drawer to an
 * offline look, and restores a saved in-app purchase into AppState before refreshing the player
 * bar.
 */
package com.valdavio.telugudevotionalsongs.onlinemp3;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.valdavio.telugudevotionalsongs.R;
import com.valdavio.telugudevotionalsongs.utils.AppState;

public class BaseActivity extends AppCompatActivity {

    public NavigationView navigationView;
    public PlayerController playerController;
    public ProgressDialog loadingDialog;
    public SlidingUpPanelLayout slidingPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open state once the listener
        // is attached.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        slidingPanel = findViewById(R.id.sliding_panel);
        loadingDialog = new ProgressDialog(this);
        playerController = new PlayerController(this);
    }

    public Boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void setupOfflineUi() {
        getSupportActionBar().setSubtitle(R.string.offline);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.no_ads).setVisible(false);
        menu.findItem(R.id.nav_login).setVisible(false);
    }

    public void loadOfflineData() {
        // Only the exact string "true" under INAPP in the package-named preferences counts as a
        // purchase; a missing or different value leaves the ad flags as they are.
        if ("true".equals(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("INAPP", null))) {
            AppState.isInAppPurchased = true;
            AppState.showBannerAd = false;
            AppState.showInterstitialAd = false;
            AppState.showNativeAd = false;
        }
        // Called after the flags change, so refresh hides the banner when banner ads are now off.
        playerController.refresh();
    }
}
