/*
 * Runs the main screen: a toolbar, a side drawer opened by the hamburger image, a bottom bar bound
 * to the navigation host, and a search field that opens SearchActivity with the typed query. Each
 * onCreate also starts a background thread that asks HMS for a push token. When a token comes
 * back, the flow moves to the UI thread and compares it with the one kept in default shared
 * preferences under "notificationToken". It calls addUserDevice only when that token is new or
 * changed. The stored value is replaced only after the backend reports success, so a failed
 * registration is tried again on the next onCreate.
 */
package co.za.selletec.android.veiw.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.animationHandler.AnimationTransactionHandler;
import co.za.selletec.android.veiw.SearchActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public class MainActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavView;
    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private ImageView hamburgerButton;

    private EditText appSearchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnimationTransactionHandler.pageEntrance(this);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //-------------| Drawer |-------------//
        drawer = findViewById(R.id.drawer_layout);

        // These five ids are the top-level destinations. With the drawer attached, navigateUp on
        // one of them opens the drawer instead of popping the back stack.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.navigation_category,
                R.id.navigation_discover, R.id.navigation_update, R.id.navigation_profile)
                .setDrawerLayout(drawer)
                .build();

        // This must follow setContentView, because it looks up nav_host_fragment inside the
        // inflated layout.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        //-------------| Bottom Navigation |-------------//
        bottomNavView = findViewById(R.id.bottom_nav_view);
        // A tap on a bottom item navigates to the destination whose id matches the menu item id.
        // The checked item also follows navigation made elsewhere.
        NavigationUI.setupWithNavController(bottomNavView, navController);

        // On a device that reports armv8l, the update tab is hidden, so the bottom bar can't reach
        // it.
        if(isProcessor32Bit())
        {
            bottomNavView.getMenu().findItem(R.id.navigation_update).setVisible(false);
        }

        hamburgerButton = findViewById(R.id.hamburger_button);

        appSearchBar = findViewById(R.id.app_search_bar);
        appSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, the null check guards only the hardware-key
                // branch. IME search or done actions can arrive with a null event. For example, a
                // soft keyboard "search" press matches the first test with event == null.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // The text is sent as typed, even when it is empty; nothing is trimmed or
                    // checked here.
                    final String query = v.getText().toString();
                    Intent i = new Intent(MainActivity.this, SearchActivity.class);
                    i.putExtra(URLConstants.SEARCH_QUERY, query);
                    startActivity(i);
                    // Returning true consumes the action, so the keyboard doesn't also act on it;
                    // any other action returns false and keeps the default handling.
                    return true;
                }
                return false;
            }
        });

        hamburgerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });


        // get token
        getToken();
    }

    /**
     * Reads the os.arch system property on each call. Names other than armv8l, such as aarch64 or
     * x86_64, give false. It is static, so it needs no activity instance.
     */
    public static boolean isProcessor32Bit()
    {
        // Only an "armv8l" architecture is treated as 32-bit
        if(System.getProperty("os.arch").equalsIgnoreCase("armv8l"))
        {
            return true;
        }
        if(System.getProperty("os.arch").equalsIgnoreCase("aarch64"))
        {
            return false;
        }

        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // If NavigationUI can't go up (for example, with an empty back stack), the activity's
        // default Up handling is used.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu shows nothing, as the menu has no items.
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This clears the field when the user comes back from SearchActivity, so the previous
        // query isn't shown again.
        if(appSearchBar != null)
            appSearchBar.setText(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tabs ask for permissions through this activity: their handlers get the answers.
        for (Fragment fragment : getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments()) {
            // Every child fragment gets every result, so each one has to check requestCode itself
            // to pick out its own request.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

//-------------------------------------------------HMS Push Notification-------------------------------------------------

    private void getToken() {
        // create a thread
        new Thread() {
            @Override
            public void run() {
                // getToken blocks while it contacts HMS, which is why it runs on this worker
                // thread and not on the main thread.
                try {
                    // obtain the APP_ID from agconnect-services.json
                    String appId = "YOUR_HMS_APP_ID";
                    // input "HCM" for the Token parameter
                    String tokenScope = "HCM";
                    String token = HmsInstanceId.getInstance(MainActivity.this).getToken(appId, tokenScope);
                    Log.i("TAG", "get token: " + (TextUtils.isEmpty(token) ? "empty" : "received"));
                    // An empty or null token sends nothing and leaves the stored token unchanged.
                    if(!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                } catch (ApiException e) {
                    // The failure is only logged; no retry happens until the activity is created
                    // again.
                    Log.e("TAG", "get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * This is called from the worker thread. runOnUiThread moves the preference read and the
     * backend call onto the main thread.
     */
    private void sendRegTokenToServer(String token) {
        Log.i("TAG", "sending token to server.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Get the stored token from local storage
                String storedToken = getLocalStorage(MainActivity.this, "notificationToken", null);

                // The first token is registered alone; a changed token is sent with the stored one
                // as oldToken so the server can replace it; an unchanged token sends nothing.
                if(storedToken == null) {
                    sendToken(token, null, "HMS");
                } else if(!storedToken.equals(token)) {
                    sendToken(token, storedToken, "HMS");
                }
            }
        });
    }

    private void sendToken(String token, String oldToken, String tokenType) {
        // The first argument is null. The old token is null on first registration and holds the
        // stored token when it has changed.
        GlobalCommonCalls.addUserDevice(null, token, oldToken,
                tokenType, new BCallback() {
                    @Override
                    public void response(boolean status, Object response) {
                        // The new token is stored only on success. After a failure, the old value
                        // (or no value) stays, so the next comparison sends the same request
                        // again.
                        if (status) {
                            // Set the new token to the local storage
                            setLocalStorage(MainActivity.this, "notificationToken",
                                    token);

                        } else {
                            // On failure the response carries a Throwable, and its message is
                            // shown in a one-button dialog that just dismisses.
                            Throwable t = (Throwable) response;
                            // create a dialog to display error message
                            new DialogHandler(MainActivity.this, getString(R.string.app_title_popup),
                                    t.getMessage(), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * apply() writes in the background. The method returns true whatever happens to the write.
     */
    private boolean setLocalStorage(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(key, value).apply();
        return true;
    }

    private String getLocalStorage(Context context, String key, Object defValue) {
        // defValue is cast to String. A non-String argument would throw ClassCastException;
        // callers here pass null, so a missing key gives null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, (String) defValue);
    }
}
