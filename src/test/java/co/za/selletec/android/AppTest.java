package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.shadows.ShadowActivity;
import java.io.IOException;
import java.nio.file.Files;
import co.za.selletec.android.model.backendService.ApiClient;
import co.za.selletec.android.veiw.appdetails.AppDetails;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the app runs under Robolectric against the store server stand-in, which the
 * build starts on 127.0.0.1:443 (stubs/server); these helpers act as the host and as the user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void serverUp() throws InterruptedException {
        // 600 tries at 100 ms each: the server gets up to 60 seconds to accept a connection.
        for (int i = 0; i < 600; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        fail("store server stand-in is not running");
    }

    /**
     * One external storage folder for every test, as on a device: FileProvider keeps the roots it
     * first resolved for the JVM's lifetime, so with a folder a test a later download would fail.
     */
    @Before
    public void oneExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/external-storage").toAbsolutePath());
    }

    /** Runs the main looper and its clock, as the device would, until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) {
        // 30 seconds of wall time. Each round also moves the looper clock 20 ms, so delayed posts
        // fall due.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and starts it, as the host does. */
    protected static Activity follow(Activity from) {
        // An array, so the lambda can hand back the intent it took.
        Intent[] next = new Intent[1];
        await("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(type, next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews (buttons included) below the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, texts included.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    protected static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** The texts of the dialog shown last, if it is showing. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog gives no texts.
        return dialog != null && dialog.isShowing()
                ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    static Activity details(String packageName) {
        Intent intent = new Intent();
        intent.putExtra("PackageName", packageName);
        return launch(AppDetails.class, intent);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of a list as its adapter draws them (bound into fresh holders, so rows off-screen count too). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static List<View> rows(Activity activity, int id) {
        return rows((RecyclerView) activity.findViewById(id));
    }

    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        rows(list).forEach(row -> out.addAll(texts(row)));
        return out;
    }

    static List<String> rowTexts(Activity activity, int id) {
        return rowTexts((RecyclerView) activity.findViewById(id));
    }

    /** A finger's tap on a row of the list, as the list's touch listener sees it. */
    static void tap(RecyclerView list, int position) {
        // The row must be laid out; a position off screen gives null here.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, which the list's gesture handling takes as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the installer intent a download ends with (so no download outlives its test). */
    static Intent awaitInstaller(Activity activity) {
        Intent[] started = new Intent[1];
        // Other started activities are taken and skipped until an ACTION_VIEW comes.
        await("the installer", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        return started[0];
    }

    static void drainStarted(Activity activity) {
        // Pops every queued started activity, leaving none.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Answers the storage request the way the system does, through the activity's onRequestPermissionsResult. */
    static void grantStorage(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first permission asked for must be external storage write.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The store server's request log, one "METHOD URI -> code" line a request, in its work folder. */
    static List<String> serverLog() {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("store.server.dir"), "requests.log"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> serverLogSince(int mark) {
        List<String> log = serverLog();
        // If the log holds fewer lines than the mark, an empty list is returned, not an exception.
        return log.subList(Math.min(mark, log.size()), log.size());
    }

    /** Pulls the layout down: calls the listener it calls then. */
    static void pull(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener", layout)).onRefresh();
    }

    /** The dispatcher that runs the requests of the app's HTTP client (ApiClient). */
    static Dispatcher requests() {
        // The client is a static field, so no instance is given.
        return ((OkHttpClient) field(ApiClient.class, "client", null)).dispatcher();
    }

    /** How many rows the screen's list (recycler_view) holds. */
    static int count(Activity screen) {
        return count(screen, R.id.recycler_view);
    }

    static int count(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A list with no adapter yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Runs the step with the app's HTTP requests held back (queued, not sent), then lets them go. */
    static void withRequestsHeld(Runnable step) {
        Dispatcher dispatcher = requests();
        int most = dispatcher.getMaxRequests();
        try {
            Field max = Dispatcher.class.getDeclaredField("maxRequests");
            max.setAccessible(true);
            max.setInt(dispatcher, 0); // setMaxRequests refuses 0
            step.run();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } finally {
            // Restoring the limit through setMaxRequests also starts the calls queued meanwhile.
            dispatcher.setMaxRequests(most);
        }
    }

    /**
     * The list's next page is asked for while requests are held; then a full load (refresh or new
     * query) fails at once without network and empties the list. The page's reply, let through
     * after it, must leave the list empty.
     */
    static void aFullLoadDropsThePendingPage(Activity screen, Runnable fullLoad) {
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        withRequestsHeld(() -> {
            ((RecyclerView) screen.findViewById(R.id.recycler_view)).scrollBy(0, 100_000);
            shadowOf(Looper.getMainLooper()).idle();
            // 20 rows of the first page plus the loading placeholder.
            assertEquals(21, count(screen));
            // With no active network the full load fails at once, which clears the list.
            shadowOf(manager).setActiveNetworkInfo(null);
            fullLoad.run();
            // Restored before the requests are released, so the held page request goes out and
            // gets its reply.
            shadowOf(manager).setActiveNetworkInfo(connected);
        });
        await("the next page's reply", () -> requests().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The stale page reply was dropped: nothing was appended to the emptied list.
        assertEquals(0, count(screen));
    }

    static Object field(Class<?> type, String name, Object of) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
