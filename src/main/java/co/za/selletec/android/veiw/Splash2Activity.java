/*
 * Shows a splash screen with the total view and download counts from GlobalData.lastVersion, if
 * that is set. It records a screen view under the class's simple name and plays an entrance
 * animation. A background thread then opens MainActivity after one second. The splash screen is
 * finished whether or not the wait is interrupted.
 */
package co.za.selletec.android.veiw;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.applicationManger.GlobalData;
import co.za.selletec.android.model.handler.utilities.animationHandler.AnimationHandler;
import co.za.selletec.android.model.handler.utilities.animationHandler.AnimationTransactionHandler;
import co.za.selletec.android.veiw.main.MainActivity;

import java.text.NumberFormat;
import java.util.Locale;

public class Splash2Activity extends AppCompatActivity {

    private static final String TAG = Splash2Activity.class.getSimpleName();
    private TextView appView, appDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance();
        // The screen is reported under TAG, the class's simple name.
        BaseApplication.trackScreenView(TAG);
        AnimationTransactionHandler.pageEntrance(this);
        setContentView(R.layout.activity_splash2);
        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // On API 21 and up this sets the translucent status flag again after the block above
        // cleared it, so the status bar ends up translucent there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        appView = findViewById(R.id.app_view);
        appDownload = findViewById(R.id.app_download);
        // When lastVersion is null, both text views keep the text from the layout.
        if (GlobalData.lastVersion != null) {
            // Locale.US grouping gives a fixed format; for example a count of 1234567 is shown as
            // 1,234,567.
            appView.setText("Total applications viewed " +
                    NumberFormat.getNumberInstance(Locale.US).format(GlobalData.lastVersion.getTotalView()));
            appDownload.setText("Total applications downloaded " +
                    NumberFormat.getNumberInstance(Locale.US).format(GlobalData.lastVersion.getTotalDownload()));
        }
        // A background thread sleeps for 1000 ms, then starts MainActivity with NEW_TASK and
        // CLEAR_TOP (activities above an existing MainActivity are closed, the task itself is not
        // cleared) and closes this screen and its affinity stack.
        Thread logoTimer = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    Intent mainActivity = new Intent(Splash2Activity.this, MainActivity.class);
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivity);
                    AnimationHandler.pageAnimation(Splash2Activity.this,
                            R.anim.open_page_fade_in, R.anim.fade_out);
                    Splash2Activity.this.finish();
                    ActivityCompat.finishAffinity(Splash2Activity.this);
                } catch (InterruptedException e) {
                } finally {
                    // Runs even when the sleep is interrupted, so the splash screen closes then
                    // without MainActivity being started.
                    Splash2Activity.this.finish();
                }
            }
        };
        logoTimer.start();
    }
}
