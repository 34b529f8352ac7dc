package app.audio.player.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.ListFragment;

import app.audio.player.asynctasks.ListLoader;

// a list screen filled from the server; the other list screens name their own file
public class DashboardFragment extends ListFragment {

    /**
     * The default; each subclass overwrites it in its constructor.
     */
    String file = "dashboard.json";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so returning to a screen reloads it.
        new ListLoader(this, file).execute();
    }
}
