/*
 * Keeps a local sign-in state: a name stored in the package-named preferences means signed in, and
 * the constructor copies that into AppState.isLoggedIn. It also gives the activity helpers for the
 * status bar colour, a network check, and dialogs. Each dialog is made by one themed builder with
 * a single positive button. clickLogin toggles the state. When signed in it removes the name;
 * otherwise it asks for one. Both paths recreate the activity so the screen is rebuilt with the
 * new state.
 */
package com.valdavio.telugudevotionalsongs.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valdavio.telugudevotionalsongs.R;

// Sign-in here is a stand-in: the name is kept on the device, no sign-in service is contacted.
public class SessionManager {

    Activity activity;
    SharedPreferences prefs;

    public SessionManager(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        AppState.isLoggedIn = prefs.getString("name", null) != null;
    }

    public void setupWindow(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return networkInfo != null && networkInfo.isConnected();
    }

    private AlertDialog.Builder dialog(String message, int button, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity, R.style.ThemeDialog).setMessage(message)
                .setPositiveButton(button, listener);
    }

    public void showMessageDialog(String message) {
        dialog(message, R.string.ok, null).show();
    }

    public void showErrorDialog(String title, String message) {
        // The error dialog cannot be dismissed by back or an outside touch, so OK, which finishes
        // the activity, is the only way out.
        dialog(message, R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        }).setTitle(title).setCancelable(false).show();
    }

    public void showUpdateDialog(final String url) {
        dialog(activity.getString(R.string.update_available), R.string.update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the address in any app that handles a view intent, such as a browser.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }).show();
    }

    public void clickLogin() {
        if (AppState.isLoggedIn) {
            prefs.edit().remove("name").apply();
            AppState.isLoggedIn = false;
            activity.recreate();
            return;
        }
        final EditText nameText = new EditText(activity);
        nameText.setHint(R.string.your_name);
        dialog(null, R.string.login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String name = nameText.getText().toString().trim();
                // The input is trimmed first, so a name of only spaces is refused with a toast and
                // nothing is saved.
                if (name.isEmpty()) {
                    Toast.makeText(activity, R.string.err_empty_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                prefs.edit().putString("name", name).apply();
                AppState.isLoggedIn = true;
                activity.recreate();
            }
        }).setView(nameText).show();
    }
}
