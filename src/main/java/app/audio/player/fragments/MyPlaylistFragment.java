/*
 * Dashboard list screen that loads myplaylists.json instead of the dashboard file.
 */
package app.audio.player.fragments;

public class MyPlaylistFragment extends DashboardFragment {

    public MyPlaylistFragment() {
        file = "myplaylists.json";
    }
}
