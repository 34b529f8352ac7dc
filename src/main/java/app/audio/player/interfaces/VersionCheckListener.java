/*
 * VersionChecker calls onStart before fetching and onEnd with the outcome.
 */
package app.audio.player.interfaces;

public interface VersionCheckListener {
    void onStart();

    void onEnd(String latestVersionCode, String errorCode, String message);
}
