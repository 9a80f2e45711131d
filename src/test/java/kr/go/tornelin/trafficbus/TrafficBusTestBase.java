package kr.go.tornelin.trafficbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app's launcher activities against the stand-in API server (stubs/) with the sample
 * data, and runs the app's AsyncTasks when a test says so.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TrafficBusTestBase {
    static final Path SAMPLE_DATA = Paths.get("stubs/sample-data.txt");

    private HttpServer stub;
    private PausedExecutorService background;
    ActivityController<? extends Activity> controller;
    Activity activity;

    @Before
    public void startStub() throws Exception {
        startStub(SAMPLE_DATA);
        background = new PausedExecutorService();
        // AsyncTasks queue on this executor and run only when runRequests calls runAll, so each
        // test decides when a request finishes.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    void startStub(Path data) throws Exception {
        // Stops any running server first, so a test can restart with its own data file; the proxy
        // properties below then point at the new port.
        stopStub();
        // BusApiStub sits in the default package, so it is reached by name.
        stub = (HttpServer) Class.forName("BusApiStub").getMethod("start", Path.class, int.class).invoke(null, data, 0);
        // Plain http URLs opened in this JVM go through the server as a proxy, so the app's URLs
        // stay as they are.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.getAddress().getPort()));
    }

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop(0);
        }
    }

    void start(Class<? extends Activity> launcher) {
        restore(launcher, null);
    }

    /** Starts the launcher anew from the state that another of its activities saved, as after the process ended. */
    void restore(Class<? extends Activity> launcher, Bundle saved) {
        // setup(saved) hands the bundle to the activity's creation, as when the system restores
        // it.
        controller = saved == null ? Robolectric.buildActivity(launcher).setup() : Robolectric.buildActivity(launcher).setup(saved);
        activity = controller.get();
        idle();
    }

    Bundle saveState() {
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        return saved;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the requests that the app has started and hands their results to the UI; returns how many ran. */
    int runRequests() {
        int ran = background.runAll();
        // Delivers the results that the finished tasks posted to the main looper.
        idle();
        return ran;
    }

    /** The view with the id inside a page's container (content_by_bus or content_by_station). */
    <T extends View> T find(int containerId, int id) {
        return activity.findViewById(containerId).findViewById(id);
    }

    /** Types the term on the page's search screen, clicks its button and returns how many requests ran. */
    int search(int containerId, int buttonId, String term) {
        EditText searchKey = find(containerId, R.id.search_key);
        searchKey.setText(term);
        find(containerId, buttonId).performClick();
        return runRequests();
    }

    void tap(ListView listView, int position) {
        // Passes no row view and uses the position as the id, so a listener that reads the view
        // gets null.
        listView.performItemClick(null, position, position);
        idle();
        runRequests();
    }

    void click(int containerId, int id) {
        find(containerId, id).performClick();
        idle();
        runRequests();
    }

    /** The fragment that a page's container shows now. */
    Fragment shown(int containerId) {
        // The page containers sit in each page's child fragment manager, so the top-level
        // fragments are searched; the first match wins.
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.getChildFragmentManager().findFragmentById(containerId) != null) {
                return page.getChildFragmentManager().findFragmentById(containerId);
            }
        }
        return null;
    }

    /** Every row of the list as its adapter draws it. */
    static List<View> rows(ListView listView) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so the
            // rows never share views.
            rows.add(listView.getAdapter().getView(i, null, listView));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** The region header of a row, or null where it is hidden. */
    static String header(View row) {
        return row.findViewById(R.id.location_layout).getVisibility() == View.VISIBLE ? text(row, R.id.location_text) : null;
    }
}
