/*
 * Fetches version.json through ListLoader.fetch in the background and reports to a
 * VersionCheckListener. The listener gets onStart before the request and onEnd after it. On
 * success the update flag, latest version code and update address are stored in the shared
 * AppState statics before onEnd is called, so the listener can read them there.
 */
package app.audio.player.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import app.audio.player.interfaces.VersionCheckListener;

import com.valdavio.telugudevotionalsongs.R;
import com.valdavio.telugudevotionalsongs.utils.AppState;

import org.json.JSONObject;

public class VersionChecker extends AsyncTask<Void, Void, JSONObject> {

    Context context;
    VersionCheckListener listener;

    public VersionChecker(Context context, VersionCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            return new JSONObject(ListLoader.fetch(context, "version.json"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result == null) {
            // An unreachable server or an unparsable reply gives error code "-2" with an empty
            // version code.
            listener.onEnd("", "-2", context.getString(R.string.err_server));
            return;
        }
        AppState.isUpdateRequired = result.optBoolean("update_required");
        AppState.latestVersionCode = result.optString("latest_version_code");
        AppState.updateUrl = result.optString("update_url");
        // A reply without error_code reports "0".
        listener.onEnd(AppState.latestVersionCode, result.optString("error_code", "0"), result.optString("message"));
    }
}
