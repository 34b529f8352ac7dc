/*
 * Lists the .mp3 files found directly in the public Downloads folder. The tapped file is played
 * through the host BaseActivity's player controller, with its path passed as the url. The names
 * array read in onViewCreated is indexed by both the adapter and the click handler, so list
 * positions line up with files.
 */
package app.audio.player.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.valdavio.telugudevotionalsongs.onlinemp3.BaseActivity;

import java.io.File;
import java.io.FilenameFilter;

// the .mp3 files in the public Downloads folder
public class DownloadsFragment extends ListFragment {

    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    String[] names;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        names = folder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match ignores case, so "Song.MP3" is listed too.
                return name.toLowerCase().endsWith(".mp3");
            }
        });
        // File.list gives null when the folder is missing or unreadable, which shows an empty
        // list.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                names != null ? names : new String[0]));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((BaseActivity) getActivity()).playerController.play(names[position], new File(folder, names[position]).getPath());
    }
}
