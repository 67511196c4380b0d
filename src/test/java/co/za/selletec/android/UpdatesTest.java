/*
 * Tests of the Updates tab and of the package-name-list request behind it. Fake packages are
 * installed through the Robolectric package-manager shadow, the tab is opened, and the stub
 * server's request log must show a CSRF token fetch before the POST. The tests then check which
 * apps are listed and that Update leads to an installer intent. Other tests call
 * BGetAppWithPackageNameList directly to check refusals without a token or cookies, a 403 for a
 * token the server never issued, a missing network, approval filtering and 32-bit builds. The
 * static GlobalData.cookies and the os.arch property are shared JVM state, so each test that
 * changes them restores them in finally.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import co.za.selletec.android.applicationManger.GlobalData;
import co.za.selletec.android.model.backendService.BException;
import co.za.selletec.android.model.backendService.BGetAppWithPackageNameList;
import co.za.selletec.android.model.backendService.ServerCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Apk;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.ApplicationRequest;
import co.za.selletec.android.veiw.main.MainActivity;
import co.za.selletec.android.veiw.main.ui.update.UpdateFragment;
import retrofit2.Response;

public class UpdatesTest extends AppTest {

    @Test
    public void anInstalledAppWithANewerBuildIsListedWithUpdate() {
        install("com.example.chatter", "1.0.0", 0);           // 1.2.0 on the server
        install("com.example.mailbox", "5.2.0", 0);           // already the newest
        install("com.example.pendingtool", "0.0.1", 0);       // not approved
        install("com.example.photoshare", "1.0.0", ApplicationInfo.FLAG_SYSTEM); // system apps are not asked about

        FragmentActivity main = launch(MainActivity.class, null);
        // The mark is the log size before the tab opens, so serverLogSince(mark) holds only the
        // requests made from here on.
        int mark = serverLog().size();
        main.findViewById(R.id.navigation_update).performClick();
        // A one-element array lets the await lambda hand the found fragment out, because a lambda
        // can capture only effectively final locals.
        Fragment[] shown = new Fragment[1];
        await("the Updates tab", () -> (shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment()) instanceof UpdateFragment);
        View tab = shown[0].getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Waits for both an adapter item and a laid-out child, because getChildAt(0) below needs a
        // bound row.
        await("the Updates list", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        List<String> log = serverLogSince(mark);
        // indexOf gives -1 for a missing line, so the check fails when there is no token line or
        // no POST after it; for example, a token at 0 and a POST at 1 pass.
        int token = log.indexOf("GET /csrfToken -> 200");
        assertTrue(log.toString(), token >= 0
                && log.indexOf("POST /api/v1/app/get-app-with-package-name-list -> 200") > token);
        List<String> texts = texts(tab);
        assertTrue(texts.toString(), texts.containsAll(List.of("Chatter", "NEW Ver. 1.2.0", "Social")));
        assertFalse(texts.toString(), texts.contains("MailBox") || texts.contains("Beta Tool") || texts.contains("PhotoShare"));
        // One row: Chatter alone has a newer build, MailBox is already current, Beta Tool is
        // unapproved and PhotoShare is a system app.
        assertEquals(1, list.getAdapter().getItemCount());
        View update = list.getChildAt(0).findViewById(R.id.update_button);
        assertEquals(View.VISIBLE, update.getVisibility());

        // Update asks for storage, then downloads the newest build and hands it to the installer.
        drainStarted(main);
        update.performClick();
        grantStorage(main);
        assertEquals("application/vnd.android.package-archive", awaitInstaller(main).getType());
        // The log shows the build fetched from /apps/app/apk/ by the name chatter-1.2.0.
        assertTrue(serverLogSince(mark).contains("GET /apps/app/apk/chatter-1.2.0 -> 200"));
    }

    @Test
    public void leavingBeforeTheTabsRequestFailsIsNoCrash() {
        // Keeping the controller lets the test drive pause, stop and destroy itself.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.findViewById(R.id.navigation_update).performClick();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Runs the navigation's pending transaction now, so the Updates fragment exists right
        // after the click.
        host.getChildFragmentManager().executePendingTransactions();
        UpdateFragment tab = (UpdateFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        SwipeRefreshLayout pull = tab.getView().findViewById(R.id.swipe_refresh_layout);
        // Its token request is out; the network goes and the user leaves before the token comes.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The activity is destroyed while the token request is still out; the test passes if the
        // request ends, with the spinner off, and nothing throws.
        app.pause().stop().destroy();
        assertNull(tab.getActivity());
        await("the request's end", () -> !pull.isRefreshing());
    }

    @Test
    public void thePackageListRequestNeedsATokenAndASessionCookie() throws BException {
        // GlobalData.cookies is static, so the old value is saved here and put back in finally for
        // the other tests.
        HashSet<String> cookies = GlobalData.cookies;
        try {
            GlobalData.cookies = new HashSet<>(List.of("sid=0; Path=/; HttpOnly"));
            // A cookie is present but the token is null, so the constructor must throw with the
            // missing-token message.
            assertRefused(null, "There is no CSRF token");
            GlobalData.cookies = null;
            assertRefused("token", "There is no cookies");

            // A token and cookie the server did not issue together: 403.
            GlobalData.cookies = new HashSet<>(List.of("sid=0; Path=/; HttpOnly"));
            // A status of 0 means no answer yet; both callbacks store whatever code arrives.
            int[] status = new int[1];
            // The cookie sid=0 was never issued with "token", so the server's session check
            // answers 403.
            new BGetAppWithPackageNameList<>(null, "https://backend.example/api/v1/", "", "token",
                    "[\"com.example.chatter\"]", true, false, new ServerCallback<Object>() {
                @Override
                public void onResponse(int statusCode, Response<Object> response) {
                    status[0] = statusCode;
                }

                @Override
                public void onFailure(int statusCode, Throwable t) {
                    status[0] = statusCode;
                }
            });
            await("the server's answer", () -> status[0] != 0);
            assertEquals(403, status[0]);
        } finally {
            GlobalData.cookies = cookies;
        }
    }

    @Test
    public void anEmptyCookieStoreIsRefusedAsNoSession() {
        HashSet<String> cookies = GlobalData.cookies;
        try {
            // An empty set is refused with the same message as a null one.
            GlobalData.cookies = new HashSet<>();
            assertRefused("token", "There is no cookies");
        } finally {
            GlobalData.cookies = cookies;
        }
    }

    @Test
    public void withoutNetworkTheUpdatesTabStopsLoadingAndSaysWhy() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut before launch, so the tab's first request already finds no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.navigation_update).performClick();
        Fragment[] shown = new Fragment[1];
        await("the Updates tab", () -> (shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment()) instanceof UpdateFragment);
        SwipeRefreshLayout swipe = shown[0].getView().findViewById(R.id.swipe_refresh_layout);
        await("the spinner to stop", () -> !swipe.isRefreshing());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Check Internet Connection!"));
    }

    @Test
    public void aListedAppThatIsNotInstalledIsStillCheckedForApproval() {
        // Neither is installed here; Beta Tool is not approved.
        List<Application> apps = listed("[\"com.example.chatter\",\"com.example.pendingtool\"]");
        assertEquals(List.of("Chatter"), apps.stream().map(Application::getAppName).collect(Collectors.toList()));
    }

    @Test
    public void aThirtyTwoBitDeviceKeepsThirtyTwoBitBuilds() {
        // os.arch is JVM-wide, so it is saved and restored in finally.
        String arch = System.getProperty("os.arch");
        try {
            // TalkTime has a 32-bit and a 64-bit build of 4.0.0.
            System.setProperty("os.arch", "armv7l");
            List<Application> apps = listed("[\"com.example.talktime\"]");
            // At least one kept build of TalkTime must be marked as 32-bit.
            assertTrue(apps.get(0).getApks().stream().anyMatch(Apk::getBit32));
        } finally {
            System.setProperty("os.arch", arch);
        }
    }

    /** What the Updates job's request answers for these package names, after the app's own filtering. */
    private static List<Application> listed(String packageNames) {
        Activity activity = launch(Activity.class, null);
        // answer[0] stays null until the callback runs, which is what the await polls for.
        Object[] answer = new Object[1];
        GlobalCommonCalls.getAppWithPackageNameList(activity, packageNames, (success, response) -> answer[0] = response);
        await("the package list", () -> answer[0] != null);
        return ((ApplicationRequest) answer[0]).getApplications();
    }

    private static void assertRefused(String csrfToken, String message) {
        try {
            // No callback is given because the constructor is expected to throw before any request
            // is sent.
            new BGetAppWithPackageNameList<>(null, "https://backend.example/api/v1/", "", csrfToken,
                    "[\"com.example.chatter\"]", true, false, null);
            fail("sent without " + message);
        } catch (BException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Puts a package into the Robolectric package manager; the flags go onto its ApplicationInfo,
     * where FLAG_SYSTEM marks a system app.
     */
    private static void install(String packageName, String versionName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
