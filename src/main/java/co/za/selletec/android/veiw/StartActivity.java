/*
 * Entry screen that applies the same window flags as SplashActivity. From a background thread it
 * then opens SplashActivity with a fade transition and finishes itself, so going back does not
 * return to this screen.
 */
package co.za.selletec.android.veiw;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.model.handler.utilities.animationHandler.AnimationHandler;

public class StartActivity extends AppCompatActivity {
	private final static String TAG = StartActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance();
		BaseApplication.trackScreenView(TAG);

		setContentView(R.layout.activity_start);

		// make full screen
		Window window = getWindow();
		// Newer versions get system-bar backgrounds and, just below, a translucent status bar;
		// older ones get full screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// let's start at the top most
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
			);
		}

		// keep the soft keyboard hidden
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The sleep length sets how long this screen stays visible; zero means it moves on at
		// once.
		Thread splash = new Thread() {
			@Override
			public void run() {
				try {
					sleep(0);
					Intent in = new Intent(StartActivity.this, SplashActivity.class);
					startActivity(in);
					AnimationHandler.pageAnimation(StartActivity.this, R.anim.open_page_fade_in, R.anim.fade_out);
				} catch (InterruptedException e) {
				} finally {
					// Placed in finally so this activity closes even when the sleep is
					// interrupted.
					finish();
				}
			}
		};
		splash.start();
	}
}
