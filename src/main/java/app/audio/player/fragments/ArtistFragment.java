/*
 * Dashboard list screen that loads artists.json instead of the dashboard file.
 */
package app.audio.player.fragments;

public class ArtistFragment extends DashboardFragment {

    public ArtistFragment() {
        file = "artists.json";
    }
}
