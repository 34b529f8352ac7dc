/*
 * Dashboard list screen that loads songs.json instead of the dashboard file.
 */
package app.audio.player.fragments;

public class AllSongsFragment extends DashboardFragment {

    public AllSongsFragment() {
        file = "songs.json";
    }
}
