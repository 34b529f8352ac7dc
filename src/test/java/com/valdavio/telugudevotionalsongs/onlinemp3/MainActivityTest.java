/*
 * Robolectric tests that drive the main activity through its drawer, dialogs, lists and player.
 * Some tests point it at a folder in the app cache addressed by file URL. Every test starts with
 * start(), which resets the purchase and banner flags in AppState, because those statics persist
 * between tests, then builds a fresh activity. Helpers select drawer items, idle the paused main
 * looper so posted work and fragment changes finish, and press the latest dialog's positive
 * button. After each idle the activity is re-read from the controller, since login and logout
 * recreate it.
 */
package com.valdavio.telugudevotionalsongs.onlinemp3;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Context.MODE_PRIVATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.ListFragment;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.valdavio.telugudevotionalsongs.R;
import com.valdavio.telugudevotionalsongs.utils.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        Launch.host();
        // Without this reset, the offline-purchase test would leave the banner hidden for later
        // tests.
        AppState.isInAppPurchased = false;
        AppState.showBannerAd = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // the test's own server: a folder with the file; returns its address
    String server(String file, String text) throws Exception {
        // The reply is written into the cache folder, whose file: URI ends with a slash because it
        // is an existing directory; fetch appends the file name to that prefix.
        Files.write(new File(app.getCacheDir(), file).toPath(), text.getBytes("UTF-8"));
        return app.getCacheDir().toURI().toString();
    }

    void useServer(String address) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", address).commit();
        // Restarting here means the new activity's version check and dashboard load both read the
        // saved address.
        start();
    }

    void idle() {
        // Runs everything queued on the paused main looper, such as task results and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
    }

    void select(int id) {
        // Performs the drawer item's action as a tap would, then idles so the chosen screen
        // finishes loading.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    MenuItem item(int id) {
        return activity.navigationView.getMenu().findItem(id);
    }

    String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    ListView list() {
        return ((ListFragment) activity.fragmentManager.findFragmentById(R.id.fragment)).getListView();
    }

    AlertDialog dialog() {
        // Returns the most recent dialog shown anywhere in the test, cast to AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startShowsDashboardFromServer() {
        // At start the dashboard is shown with the home item checked, its first row comes from the
        // server's dashboard list, and the banner is visible.
        assertEquals("Dashboard", title());
        assertTrue(item(R.id.nav_home).isChecked());
        assertEquals("Govinda Namalu", list().getItemAtPosition(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void versionCheckAsksUpdateRefusesUnauthorisedTellsUnreachable() throws Exception {
        // A reply with update_required brings up the update dialog, whose button must start a view
        // intent for update_url.
        useServer(server("version.json", "{\"update_required\": true, \"update_url\": \"http://localhost/app\"}"));
        ok();
        assertEquals("http://localhost/app", shadowOf(activity).getNextStartedActivity().getDataString());

        // An error_code of "-1" must give a dialog whose OK finishes the activity.
        useServer(server("version.json", "{\"error_code\": \"-1\"}"));
        ok();
        assertTrue(activity.isFinishing());

        // Nothing is expected to listen on port 1 of localhost, so fetch fails and the dialog must
        // show the server error text.
        useServer("http://localhost:1/");
        assertEquals("Cannot reach the server", ((TextView) dialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void offlineStartRestoresSavedPurchase() {
        // With no active network the activity starts offline, and the saved INAPP flag must then
        // hide the no-ads and login entries and the banner.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.getSharedPreferences(app.getPackageName(), MODE_PRIVATE).edit().putString("INAPP", "true").commit();
        start();
        assertEquals("Offline", activity.getSupportActionBar().getSubtitle());
        assertFalse(item(R.id.no_ads).isVisible() || item(R.id.nav_login).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void drawerScreensLoadTheirListsOverDashboard() {
        // ids and firsts are parallel arrays. Each drawer entry must show its own title and hide
        // the dashboard fragment. Switching between screens must keep the back stack at exactly
        // one entry, and each list's first row must match.
        int[] ids = {R.id.nav_albums, R.id.nav_allsongs, R.id.nav_artist, R.id.nav_favourite, R.id.nav_playlist, R.id.nav_myplaylist};
        String[] firsts = {"Annamayya Keerthanalu", "Govinda Namalu", "M. S. Subbulakshmi", "Lingashtakam", "Morning Prayers", "Brahmam Okkate"};
        for (int i = 0; i < ids.length; i++) {
            select(ids[i]);
            assertEquals(item(ids[i]).getTitle(), title());
            assertTrue(activity.fragmentManager.findFragmentByTag("Dashboard").isHidden());
            assertEquals(1, activity.fragmentManager.getBackStackEntryCount());
            assertEquals(firsts[i], list().getItemAtPosition(0));
        }
    }

    @Test
    public void downloadsNeedPermissionAndPurchaseThenPlayFiles() throws Exception {
        // The first Downloads tap must request storage permission, and a denial must give a toast.
        select(R.id.nav_downloads);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertEquals("Needs storage permission", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With permission but no purchase, the billing error toast appears and the screen stays on
        // the dashboard.
        select(R.id.nav_downloads);
        assertEquals("Cannot able to connect to Play Store Billing", ShadowToast.getTextOfLatestToast());
        assertEquals("Dashboard", title());

        // Delivers an acknowledged purchase as billing would. It must be saved as INAPP "true",
        // after which one .mp3 created in Downloads appears as the only row.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"acknowledged\": true}", "")));
        assertEquals("true", app.getSharedPreferences(app.getPackageName(), MODE_PRIVATE).getString("INAPP", null));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        new File(downloads, "Om Namah Shivaya.mp3").createNewFile();
        select(R.id.nav_downloads);
        assertEquals("Downloads", title());
        assertEquals(1, list().getCount());
    }

    @Test
    public void backClosesDrawerCollapsesPlayerReturnsToDashboardThenExits() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer closes by animation, so thirty 16 ms frames are stepped, and computeScroll is
        // called after each to move it on.
        for (int frame = 0; frame < 30; frame++) { // the host's frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        // While the player panel is expanded, back must only collapse it.
        activity.onBackPressed();
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());

        select(R.id.nav_albums);
        activity.navigationView.setCheckedItem(R.id.nav_albums);
        // Back from Albums must return to the dashboard and recheck home. One more back on the
        // dashboard asks to exit, and OK finishes the activity.
        activity.onBackPressed();
        idle();
        assertEquals("Dashboard", title());
        assertTrue(item(R.id.nav_home).isChecked());

        activity.onBackPressed();
        ok();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsServerAddressIsTheOneTheListsUse() throws Exception {
        select(R.id.nav_settings);
        // The settings screen is built from the intent the drawer started, so the server
        // preference edited there is the same one ListLoader.fetch reads.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditTextPreference) settings.findPreference("server")).setText(server("albums.json", "[{\"title\": \"Bhakti\"}]"));
        // Albums is selected after the setting changes, so its loader uses the new address.
        select(R.id.nav_albums);
        assertEquals("Bhakti", list().getItemAtPosition(0));
    }

    @Test
    public void loginRefusesEmptyNameSignsInShowsProfileAndSignsOut() {
        select(R.id.nav_login);
        // OK with an empty name field must give a toast and leave the user signed out.
        ok();
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());

        select(R.id.nav_login);
        ((EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Ravi");
        // After a name is typed into the dialog's custom view, OK signs in, the entry becomes
        // Logout, and the profile screen shows the saved name.
        ok();
        assertEquals("Logout", item(R.id.nav_login).getTitle());
        select(R.id.nav_profile);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Ravi", ((TextView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0)).getText());

        // A login tap while signed in signs out at once, with no dialog.
        select(R.id.nav_login);
        assertEquals("Login", item(R.id.nav_login).getTitle());
    }

    @Test
    public void tappingSongPlaysItAndExitStopsIdlePlayer() {
        // Tapping the first row sends a play intent. The test builds the service from that intent
        // and runs its start command itself.
        list().performItemClick(null, 0, 0);
        Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The track length set in host lets the shadow player prepare and start, so it reports
        // playing.
        assertTrue(PlayerService.player.isPlaying());
        assertEquals("Govinda Namalu", ((TextView) activity.findViewById(R.id.player_title)).getText());

        // After a pause leaves the player idle, destroying the activity must send ACTION_STOP to
        // the service.
        PlayerService.player.pause();
        controller.destroy();
        assertEquals("action.ACTION_STOP", shadowOf(app).getNextStartedService().getAction());
    }
}
