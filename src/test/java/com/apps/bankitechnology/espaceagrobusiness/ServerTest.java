package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import agroserver.AgroServer;

import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh stand-in server on 127.0.0.1; the app's server setting points
 * at it before the app's classes load.
 */
public abstract class ServerTest {
    /**
     * The probe socket closes before the port is returned, so the port is only likely to be free:
     * another process can still bind it before startServer does.
     */
    static final int PORT = freePort();

    static {
        // PORT is static, so every test in the JVM shares this one address and each new server
        // must bind the same port.
        System.setProperty("agro.ip", "127.0.0.1:" + PORT);
    }

    AgroServer server;

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startServer() {
        // A new server per test reloads seed.txt, so sign-ups, ads, messages and uploads from one
        // test never reach the next. "stubs" resolves against the working directory.
        server = new AgroServer(new File("stubs"), PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of a 10 ms real sleep, so server threads can answer, plus 50 ms of
        // looper time: about 5 s of wall time before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the list lay out its rows, which asks for the next page at the end, and waits for that answer. */
    static void waitForTheNextPage(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    static void signIn(String id) {
        new SessionManager(RuntimeEnvironment.getApplication()).setIDPersonnel(id);
    }

    /** Starts the activity that the given one launched last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Activities started through the application context are recorded on the application's
            // shadow, not the activity's.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("no activity started", intent != null);
        // The failure message is the class that was actually started.
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens the launcher, picks the menu item and waits for its list to show that many rows. */
    static ActivityMain open(int menuItem, int rows) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(menuItem));
        waitFor(() -> list(main).getAdapter().getItemCount() == rows);
        return main;
    }

    /** What a pull on the screen's SwipeRefreshLayout ends in (its animation never ends under Robolectric). */
    static void pullToRefresh(Activity activity) throws ReflectiveOperationException {
        // Reads a private field of the support SwipeRefreshLayout by name, so renaming it there
        // breaks this with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swifeRefresh))).onRefresh();
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** Binds row position of the list into a new row view and returns that row's view id. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is built outside layout, so rows that are not on screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
