/*
 * Callback AdManager calls after loadAd shows or skips the banner.
 */
package app.audio.player.interfaces;

public interface StartListener {
    void onStart();
}
