/*
 * Launches the main activity, waits until its list has rows, then prints the action bar title and
 * each row's title, category, advertiser and date. It then draws the whole window into a PNG. It
 * asserts nothing, so it passes whenever no step throws.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (not a test): runs the stand-in server, launches the launcher activity in
 * Robolectric, the app's host, prints what the first screen shows and saves a screenshot to
 * target/start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        final RecyclerView list = list(main);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Twenty rounds of a 50 ms real sleep plus 300 ms of looper time give work on other
        // threads real time to finish, and let the main looper run what it posted. This is a fixed
        // wait, not a condition.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        System.out.println(main.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println(rowText(list, i, R.id.titre) + " | " + rowText(list, i, R.id.categorie) + " | "
                    + rowText(list, i, R.id.annonceur) + " | " + rowText(list, i, R.id.dateannonce));
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height; the NATIVE graphics mode on
        // the class is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the path is relative to the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
