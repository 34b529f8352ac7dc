/*
 * Dashboard list screen that loads albums.json instead of the dashboard file.
 */
package app.audio.player.fragments;

public class AlbumsFragment extends DashboardFragment {

    public AlbumsFragment() {
        file = "albums.json";
    }
}
