/*
 * Robolectric entry point that starts the main activity on a simulated device. It prints the
 * toolbar title, each visible drawer item and each list row, then draws the whole window into
 * target/screen.png. host sets up the simulated media player and task running, and
 * MainActivityTest reuses it before each build.
 */
package com.valdavio.telugudevotionalsongs.onlinemp3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

// The start, not a test: does the host's part (Robolectric), starts MainActivity, prints the screen, writes target/screen.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    // the host's media info for a data source; AsyncTasks run one after another
    static void host() {
        // Every data source is reported as a 180000 ms (three-minute) track with no preparation
        // delay, so the shadow player can prepare and start it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Each AsyncTask's background work runs inline on the calling thread instead of a pool, so
        // tests never wait on other threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void start() throws Exception {
        host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        Menu menu = activity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("Drawer: " + menu.getItem(i).getTitle());
            }
        }
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("List: " + list.getItemAtPosition(i));
        }

        View screen = activity.getWindow().getDecorView();
        // The class's native graphics mode makes drawing produce real pixels; the decor view's
        // laid-out size gives the bitmap dimensions, and ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
