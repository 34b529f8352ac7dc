/*
 * Loads a JSON array from the configured server off the main thread and turns it into a tappable
 * list inside a ListFragment. The constructor captures the fragment's host BaseActivity, whose
 * loading dialog brackets the request and whose player controller receives taps. fetch joins the
 * saved "server" preference to the file name and reads the whole body. A string resource is used
 * when no address is saved. doInBackground parses that body, turning any failure into null, and
 * onPostExecute either shows an error toast or fills the list. fetch is static and is also used by
 * VersionChecker.
 */
package app.audio.player.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.valdavio.telugudevotionalsongs.R;
import com.valdavio.telugudevotionalsongs.onlinemp3.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

// fills a list screen from the server's JSON array of {"title", optional "url"}; an item with a url plays
public class ListLoader extends AsyncTask<Void, Void, JSONArray> {

    ListFragment fragment;
    BaseActivity activity;
    String file;

    public ListLoader(ListFragment fragment, String file) {
        this.fragment = fragment;
        // The host is captured once here and must be a BaseActivity, since its loading dialog and
        // player controller are used later.
        activity = (BaseActivity) fragment.getActivity();
        this.file = file;
    }

    // reads a file from the server address set in SettingActivity
    public static String fetch(Context context, String file) throws IOException {
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server", context.getString(R.string.server_url));
        InputStream in = new URL(server + file).openStream();
        try {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty body makes next() throw, which doInBackground turns
            // into null.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.show();
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        try {
            return new JSONArray(fetch(activity, file));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(final JSONArray items) {
        activity.loadingDialog.dismiss();
        if (items == null) {
            Toast.makeText(activity, R.string.err_server, Toast.LENGTH_SHORT).show();
            return;
        }
        // If the fragment's view is gone by the time the download ends, the result is dropped
        // instead of filling a list that no longer exists.
        if (fragment.getView() == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Titles keep array order, so list position i maps back to items[i] in the click
            // handler below.
            titles.add(items.optJSONObject(i).optString("title"));
        }
        fragment.setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        fragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = items.optJSONObject(position);
                // Items without a url are listed but inert: {"title":"A"} does nothing when
                // tapped, while {"title":"B","url":"b.mp3"} starts playback.
                if (item.has("url")) {
                    activity.playerController.play(item.optString("title"), item.optString("url"));
                }
            }
        });
    }
}
