/*
 * Dashboard list screen that loads favourites.json instead of the dashboard file.
 */
package app.audio.player.fragments;

public class FavouriteFragment extends DashboardFragment {

    public FavouriteFragment() {
        file = "favourites.json";
    }
}
