/*
 * Dashboard list screen that loads playlists.json instead of the dashboard file.
 */
package app.audio.player.fragments;

public class PlaylistFragment extends DashboardFragment {

    public PlaylistFragment() {
        file = "playlists.json";
    }
}
