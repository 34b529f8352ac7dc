/*
 * Hosts the app's main screen. A navigation drawer swaps content fragments into one container,
 * while a Play billing client sells a single in-app product that unlocks downloads and turns off
 * ads. onCreate builds and connects the billing client, wires the drawer menu, creates the session
 * and ad helpers, then runs a version check when online or does offline setup otherwise, and
 * finally shows the dashboard. Purchases found by restorePurchases or delivered to
 * onPurchasesUpdated are acknowledged if needed, stored under the "INAPP" preference and copied
 * into AppState flags, and then the player controller is refreshed. The fragment manager, session
 * manager and billing client are created in onCreate, and the later drawer, back and resume
 * handlers rely on them.
 */
package com.valdavio.telugudevotionalsongs.onlinemp3;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.audio.player.asynctasks.VersionChecker;
import app.audio.player.fragments.AlbumsFragment;
import app.audio.player.fragments.AllSongsFragment;
import app.audio.player.fragments.ArtistFragment;
import app.audio.player.fragments.DashboardFragment;
import app.audio.player.fragments.DownloadsFragment;
import app.audio.player.fragments.FavouriteFragment;
import app.audio.player.fragments.MyPlaylistFragment;
import app.audio.player.fragments.PlaylistFragment;
import app.audio.player.interfaces.StartListener;
import app.audio.player.interfaces.VersionCheckListener;

import com.valdavio.telugudevotionalsongs.R;
import com.valdavio.telugudevotionalsongs.utils.AdManager;
import com.valdavio.telugudevotionalsongs.utils.AppState;
import com.valdavio.telugudevotionalsongs.utils.SessionManager;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * EventListener is a marker interface with no methods. PurchasesUpdatedListener matters because
 * onCreate registers this activity as the billing client's listener, so billing flow results
 * arrive in onPurchasesUpdated.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        EventListener, PurchasesUpdatedListener {

    SessionManager sessionManager;
    FragmentManager fragmentManager;
    AdManager adManager;
    /**
     * These are looked up once in onCreate. updateMenuItems null-checks only loginMenuItem, so it
     * assumes the profile item exists whenever the login item does.
     */
    MenuItem noAdsMenuItem, loginMenuItem, profileMenuItem;
    BillingClient billingClient;
    /**
     * Set true when billing setup reports OK and false when the service disconnects.
     * launchPurchaseFlow reconnects while it is false.
     */
    private boolean billingReady;
    /**
     * Product IDs queried by launchPurchaseFlow. onCreate fills it with the single ID "downloads".
     */
    private List<String> skuList;

    /**
     * Uses AppState.isLoggedIn to set the drawer. Logged in shows the profile item and turns the
     * login item into logout, otherwise the reverse. It does nothing until onCreate has found the
     * items. It runs again in onResume, so a login done in another activity shows on return.
     */
    private void updateMenuItems() {
        // update visibility in navigation menu
        if (loginMenuItem != null) {
            if (AppState.isLoggedIn) {
                profileMenuItem.setVisible(true);
                loginMenuItem.setTitle(getResources().getString(R.string.logout));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.logout));
            } else {
                profileMenuItem.setVisible(false);
                loginMenuItem.setTitle(getResources().getString(R.string.login));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.login));
            }
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder;

        // From API 21 the dialog uses the ThemeDialog style; older versions get the default
        // builder theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        alertDialogBuilder.setTitle(getString(R.string.exit));
        alertDialogBuilder.setMessage(getString(R.string.sure_exit));
        alertDialogBuilder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the positive button ends the activity; the negative button lets the dialog
                // close with nothing else done.
                finish();
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if user select cancel just close dialog.
            }
        });
        alertDialogBuilder.show();
    }

    private void showDashboard() {
        // loading dashboard fragment using FragmentManager
        showFragment(new DashboardFragment(), getResources().getString(R.string.dashboard), fragmentManager);
        navigationView.setCheckedItem(R.id.nav_home);
    }

    // payments billing starts here
    private void restorePurchases() {
        // Reads the client's cached INAPP purchases synchronously. On OK with a non-empty list,
        // each purchase grants the ad-free state, after acknowledging it first if needed. On OK
        // with an empty list, the purchased flag and the stored key are cleared. Any other
        // response code changes nothing.
        final SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        int response = purchasesResult.getResponseCode();
        if (response == BillingClient.BillingResponseCode.OK) {
            if (purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0) {
                Log.i("TAG", "PURCHASE EXIST");
                for (final Purchase purchase : purchasesResult.getPurchasesList()) {
                    // An unacknowledged purchase is granted only inside the callback, after the
                    // acknowledgement succeeds. On failure the callback returns without granting,
                    // and a later restore will try again.
                    if (!purchase.isAcknowledged()) {
                        // Acknowledge purchase and grant the item to the user
                        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                        builder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    return;
                                }
                                // The "INAPP" preference keeps the purchase across launches, and
                                // the AppState flags switch off banner, interstitial and native
                                // ads for this process.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("INAPP", "true");
                                editor.apply();

                                AppState.isInAppPurchased = true;
                                AppState.showBannerAd = false;
                                AppState.showInterstitialAd = false;
                                AppState.showNativeAd = false;
                                playerController.refresh();
                            }
                        });
                    } else {
                        // A purchase that is already acknowledged is granted at once, with the
                        // same preference write and flag changes.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("INAPP", "true");
                        editor.apply();
                        Log.i("TAG", "PURCHASE ALREADY ACKNOWLEDGED");
                        AppState.isInAppPurchased = true;
                        AppState.showBannerAd = false;
                        AppState.showInterstitialAd = false;
                        AppState.showNativeAd = false;
                        playerController.refresh();
                    }
                }
            } else {
                Log.i("TAG", "PURCHASE NOT EXIST ");
                // Only the purchased flag is reset here; the ad flags keep whatever values they
                // already had.
                AppState.isInAppPurchased = false;
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("INAPP");
                editor.apply();
            }
        }
    }

    private void connectBilling() {
        // startConnection is asynchronous, and its result arrives in this listener. OK marks the
        // client ready and restores purchases, BILLING_UNAVAILABLE shows a toast, and any other
        // code leaves billingReady as it was.
        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready, existing purchases can be queried.
                    billingReady = true;
                    restorePurchases();
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    Toast.makeText(MainActivity.this, "Cannot able to connect to Play Store Billing", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next purchase attempt call connectBilling again.
                billingReady = false;
            }
        };

        billingClient.startConnection(billingClientStateListener);
    }

    private void launchPurchaseFlow() {
        // Starts a reconnect when the client is not marked ready. The details query below is still
        // issued right away.
        if (!billingReady) {
            connectBilling();
        }

        // Builds an INAPP details query for every ID in skuList. The result arrives asynchronously
        // in the listener below.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams skuDetailsParams = params.build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    Log.i("TAG", "LIST SIZE " + skuDetailsList.size());
                    // Launches one billing flow for each returned product, which is a single flow
                    // for the one "downloads" ID. The outcome of the flow comes back through
                    // onPurchasesUpdated.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setSkuDetails(skuDetails);
                        BillingFlowParams billingFlowParams = builder.build();
                        billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                    }
                }
            }
        });
    }

    public void checkAppVersion() {
        // VersionChecker runs asynchronously and reports back through onEnd. onStart has no work
        // to do here.
        VersionCheckListener versionCheckListener = new VersionCheckListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String latestVersionCode, String errorCode, String message) {
                // errorCode must not be null. "-2" shows the message on its own, "-1" shows it
                // under the unauthorized-access title, and any other code goes on to the version
                // comparison.
                if (errorCode.equals("-1") || errorCode.equals("-2")) {
                    if (errorCode.equals("-2")) {
                        sessionManager.showMessageDialog(message);
                    } else {
                        sessionManager.showErrorDialog(
                                getString(R.string.error_unauth_access), message);
                    }
                } else {
                    // get : current app version code
                    String currentVersionCode = "";
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(
                                getPackageName(), 0);
                        // The installed versionCode is turned into a string so it can be compared
                        // with AppState.latestVersionCode. If the package lookup fails, the empty
                        // initial value is compared instead.
                        currentVersionCode = String.valueOf(packageInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // check : if update needed?
                    if (AppState.isUpdateRequired &&
                            !AppState.latestVersionCode.equals(currentVersionCode)) {
                        // Example: with isUpdateRequired true, latest "12" and installed "11", the
                        // update dialog opens with AppState.updateUrl. With installed "12", or
                        // with isUpdateRequired false, the else branch runs.
                        sessionManager.showUpdateDialog(AppState.updateUrl);
                    } else {
                        // On this online path, loading ads and refreshing the player wait for the
                        // version result. onCreate does them at once only when offline.
                        adManager.loadAd();
                        playerController.refresh();
                    }
                }
            }
        };

        VersionChecker versionChecker = new VersionChecker(
                MainActivity.this, versionCheckListener);
        versionChecker.execute();
    }

    /**
     * Handling events when user choose nav menu item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // Each screen entry opens a new fragment instance through showFragment. The localized
            // title is used as the fragment tag, which onBackPressed later reads to restore the
            // title.
            case R.id.nav_home:
                showFragment(new DashboardFragment(), getString(R.string.dashboard), fragmentManager);
                break;

            case R.id.nav_albums:
                showFragment(new AlbumsFragment(), getString(R.string.albums), fragmentManager);
                break;

            case R.id.nav_allsongs:
                showFragment(new AllSongsFragment(), getString(R.string.all_songs), fragmentManager);
                break;

            case R.id.nav_artist:
                showFragment(new ArtistFragment(), getString(R.string.artist), fragmentManager);
                break;

            case R.id.nav_favourite:
                showFragment(new FavouriteFragment(), getString(R.string.favourite), fragmentManager);
                break;

            case R.id.nav_playlist:
                showFragment(new PlaylistFragment(), getString(R.string.playlist), fragmentManager);
                break;

            case R.id.nav_myplaylist:
                showFragment(new MyPlaylistFragment(), getString(R.string.myplaylist), fragmentManager);
                break;

            case R.id.nav_downloads:
                // Downloads need both storage permission and the purchase. If permission is
                // missing, checkStoragePermission asks for it and returns false, and
                // onRequestPermissionsResult opens the screen once the request is granted. If the
                // user has not bought the product, the purchase flow starts instead.
                if (checkStoragePermission()) {
                    if (AppState.isInAppPurchased)
                        showFragment(new DownloadsFragment(), getString(R.string.downloads), fragmentManager);
                    else
                        launchPurchaseFlow();
                }
                break;

            case R.id.nav_settings:
                // Settings and profile open as separate activities, so the fragment container and
                // the back stack stay as they are.
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;

            case R.id.nav_login:
                // SessionManager handles the login item; updateMenuItems reflects the result on
                // the next resume.
                sessionManager.clickLogin();
                break;

            case R.id.nav_profile:
                Intent intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
                break;

            case R.id.no_ads:
                // The no-ads item starts the same purchase flow as downloads, because there is
                // only the single "downloads" product.
                launchPurchaseFlow();
                break;
        }

        // The drawer closes after every item, including ones that start another activity.
        // Returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * This is handling fragment/activity backstack
     */
    @Override
    public void onBackPressed() {
        // Back is handled in this order: close an open drawer, dismiss a showing loading dialog,
        // collapse an expanded player panel, pop the fragment back stack, and finally ask before
        // exiting.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // if any loading dialog is shown, dismiss it
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            } else {
                // if mini player is expanded, collapse it
                if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                // else check fragments in backstack and go back
                else if (fragmentManager.getBackStackEntryCount() != 0) {
                    // Reads the tag of the fragment at index count minus one in the manager's
                    // fragment list. The tag is the title that showFragment stored, and it is used
                    // to restore the toolbar title.
                    Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1);
                    String fragmentLabel = fragment.getTag();
                    // hightlight nav item based on back fragment.
                    if (fragmentLabel.equals(getString(R.string.dashboard)) ||
                            fragmentLabel.equals(getString(R.string.home)) ||
                            fragmentLabel.equals(getString(R.string.categories)) ||
                            fragmentLabel.equals(getString(R.string.latest))) {
                        // The home item is highlighted when going back to any of the dashboard,
                        // home, categories or latest labels.
                        navigationView.setCheckedItem(R.id.nav_home);
                    }
                    // The title is set before super.onBackPressed pops the entry.
                    getSupportActionBar().setTitle(fragmentLabel);
                    super.onBackPressed();
                } else {
                    // With an empty back stack the dashboard is the current screen, so back asks
                    // for confirmation before finishing.
                    showExitDialog();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy makes the library's custom fonts apply to
        // views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // content_frame is looked up right after super.onCreate, so the layout set up by the base
        // activity must already contain it. content_main is then inflated into it.
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_main, contentFrameLayout);

        skuList = new ArrayList<>();
        skuList.add("downloads");

        // The billing library requires enablePendingPurchases before build() succeeds. Passing
        // this activity as the listener routes billing flow results to onPurchasesUpdated.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // Connecting at startup lets a successful setup restore earlier purchases without any user
        // action.
        connectBilling();

        // this is initialized as it is used inside updateMenuItems()
        Menu menu = navigationView.getMenu();
        loginMenuItem = menu.findItem(R.id.nav_login);
        profileMenuItem = menu.findItem(R.id.nav_profile);
        noAdsMenuItem = menu.findItem(R.id.no_ads);
        // This runs before sessionManager exists, which works because updateMenuItems reads only
        // AppState and the menu items.
        updateMenuItems();

        // Set here and cleared in onDestroy, so AppState.isAppRunning follows the lifetime of this
        // activity.
        AppState.isAppRunning = true;
        // initialize session for managing login and others through-out the app
        sessionManager = new SessionManager(this);

        sessionManager.setupWindow(getWindow());

        // setup support fragment manager for all fragment operations
        fragmentManager = getSupportFragmentManager();

        navigationView.setNavigationItemSelectedListener(this);

        // The start listener has no work to do; the ads are loaded later, by the version check or
        // by the offline branch.
        adManager = new AdManager(this, new StartListener() {
            @Override
            public void onStart() {
            }
        });

        /******* Check App new version is available or not *******/
        if (sessionManager.isNetworkAvailable())
            checkAppVersion();
        else {
            // Offline path: ads load, the player is prepared and the offline UI and data are set
            // up at once, since no version check can run.
            adManager.loadAd();
            playerController.prepare();
            setupOfflineUi();
            loadOfflineData();
        }

        // The dashboard is shown on both paths, while the online version check may still be
        // running.
        showDashboard();
    }

    @Override
    protected void onDestroy() {
        // The player service is stopped only when a player exists and is not playing. Audio that
        // is still playing keeps going after the activity is destroyed.
        AppState.isAppRunning = false;
        // stop player service
        if (PlayerService.player != null && !PlayerService.player.isPlaying()) {
            Intent stopIntent = new Intent(getApplicationContext(), PlayerService.class);
            stopIntent.setAction("action.ACTION_STOP");
            startService(stopIntent);
        }

        super.onDestroy();
    }

    /*
     * Callback received when a permission is granted or denied
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is the one checkStoragePermission uses. Only the first result is checked,
        // which is WRITE_EXTERNAL_STORAGE by the order of that request.
        if (requestCode == 1) {
            boolean isPermissionGranted = false;

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
                // After permission is granted without a purchase, nothing more happens, and the
                // user has to pick downloads again to reach the purchase flow.
                if (AppState.isInAppPurchased)
                    showFragment(new DownloadsFragment(), getString(R.string.downloads), fragmentManager);
            }

            // If permission is not granted
            if (!isPermissionGranted) {
                // A denial, or an empty result array from a cancelled request, shows the toast.
                Toast.makeText(this, getResources()
                        .getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
            }
        }
        // Calling super passes the result on to the framework's default handling, such as
        // fragments waiting for it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The menu is refreshed on every return, so a login or logout done in another activity is
        // reflected here.
        updateMenuItems();
        super.onResume();
        // Purchases are re-read on each resume. A non-OK query, for example before the connection
        // is ready, leaves the current state unchanged.
        restorePurchases();
    }

    // module for showing fragment based on menu id, used in nav header menu
    public void showFragment(Fragment fragment, String title, FragmentManager fragmentManager) {
        // popup previous backstate to avoid lots of backstack
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            // Pops back stack entries synchronously before the new transaction, so that each
            // drawer selection starts from the base screen instead of piling up entries.
            fragmentManager.popBackStackImmediate();
        }

        // The transaction gets the standard open transition.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The dashboard replaces everything in the container and adds no back stack entry, so back
        // from the dashboard reaches the exit dialog.
        if (title.equals(getString(R.string.dashboard))) {
            // showing fragment without addingto backstack
            fragmentTransaction.replace(R.id.fragment, fragment, title);
        } else {
            // showing fragment with addingto backstack
            Fragment currentFragment = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount());
            // Hides the fragment at the index equal to the current back stack count, then adds the
            // new one under its title tag. Example: once the stack is popped to 0, index 0 is the
            // dashboard, which is hidden and comes back unchanged when the entry is popped.
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.add(R.id.fragment, fragment, title);
            fragmentTransaction.addToBackStack(title);
        }

        // commit is asynchronous, while the title and panel below change immediately.
        fragmentTransaction.commit();

        // change header title
        getSupportActionBar().setTitle(title);

        // if media player expanded, collapse it
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // The player panel is collapsed so the newly shown screen is visible.
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public Boolean checkStoragePermission() {
        // Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it returns
        // false, and on API 23 and later it also requests storage and phone state with code 1.
        // Below API 23, permissions are granted at install, so this check normally passes.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // runtime permissions can only be requested from Android 6.0 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        1);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Receives the results of flows started by launchPurchaseFlow. A non-OK code, such as a
        // user cancel, or a null list is ignored.
        final SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        Log.i("TAG", "PURCHASE UPDATED");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (final Purchase purchase : purchases) {
                // As in restorePurchases, an unacknowledged purchase is granted only after a
                // successful acknowledgement.
                if (!purchase.isAcknowledged()) {
                    // Acknowledge purchase and grant the item to the user
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult ackResult) {
                            // A failed acknowledgement grants nothing here; the next
                            // restorePurchases on resume will try again.
                            if (ackResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                return;
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("INAPP", "true");
                            editor.apply();
                            Log.i("TAG", "PURCHASE UPDATED AND ACKNOWLEDGED");
                            AppState.isInAppPurchased = true;
                            AppState.showBannerAd = false;
                            AppState.showInterstitialAd = false;
                            AppState.showNativeAd = false;
                            playerController.refresh();
                        }
                    });
                } else {
                    // A purchase that is already acknowledged is stored and granted at once, with
                    // the same flag changes and player refresh.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("INAPP", "true");
                    editor.apply();
                    Log.i("TAG", "PURCHASE UPDATED AND ALREADY ACK");
                    AppState.isInAppPurchased = true;
                    AppState.showBannerAd = false;
                    AppState.showInterstitialAd = false;
                    AppState.showNativeAd = false;
                    playerController.refresh();
                }
            }
        }
    }
}
