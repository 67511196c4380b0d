/*
 * Shows the splash screen and fades in the logo and title. When the logo animation reports it has
 * finished, it asks the backend for the latest published version and stores the reply in
 * GlobalData.lastVersion. The reply's popup status, together with whether HMS is available,
 * decides between going straight to Splash2Activity with a shared-element transition on the logo,
 * or showing an update dialog through popup. A failed request shows a retry/exit dialog, and retry
 * replays the fade-in and the version request. Download asks for storage permission through a
 * PermissionHandler kept in a field, so onRequestPermissionsResult can pass the system's answer on
 * to it.
 */
package co.za.selletec.android.veiw;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.applicationManger.GlobalData;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.GetLastVersion;
import co.za.selletec.android.model.beans.LastVer;
import co.za.selletec.android.model.beans.PermissionAccess;
import co.za.selletec.android.model.beans.PermissionGranted;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.GmsHmsHandler;
import co.za.selletec.android.model.handler.utilities.animationHandler.AnimationHandler;
import co.za.selletec.android.model.handler.utilities.animationHandler.AnimationTransactionHandler;
import co.za.selletec.android.model.handler.utilities.downloadAPKHandler.DownloadAPKHandler;
import co.za.selletec.android.model.handler.utilities.permissionhandler.OnPermissionRequestedListener;
import co.za.selletec.android.model.handler.utilities.permissionhandler.PermissionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SplashActivity extends AppCompatActivity {
	private final static String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Created only when the user taps a download button in popup; onRequestPermissionsResult
	 * relies on it to relay permission results.
	 */
	private PermissionHandler permissionHandler;
	/**
	 * Also the shared element handed to Splash2Activity, matched there by its transition name.
	 */
	private ImageView logo;
	private TextView appTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance();
		BaseApplication.trackScreenView(TAG);

		AnimationTransactionHandler.pageEntrance(SplashActivity.this);
		setContentView(R.layout.activity_splash);

		// make full screen
		Window window = getWindow();
		// On newer versions the system bars draw their own background with a non-translucent
		// status bar; older versions get plain full-screen mode instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// let's start at the top most
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Set again after the clear above, so on these versions the status bar ends up
			// translucent and the layout can start beneath it.
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
			);
		}

		// keep the soft keyboard hidden
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//find view
		logo = findViewById(R.id.logo);
		appTitle = findViewById(R.id.app_title);

		// Only the logo's handler is created with a listener, and its observer is the single
		// trigger for the version request; the title just fades in alongside.
		AnimationHandler animationHandler = new AnimationHandler();
		animationHandler.layerAnimationWithListener(SplashActivity.this, logo, R.anim.fade_in);
		AnimationHandler titleAnimationHandler = new AnimationHandler();
		titleAnimationHandler.layerAnimation(SplashActivity.this, appTitle, R.anim.fade_in);
		// Added after the animation has started; getLastVersion runs when the handler notifies its
		// observers.
		animationHandler.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object o) {
				getLastVersion();
			}
		});
	}

	/**
	 * Asks GlobalCommonCalls for the latest version; the callback runs the navigation decision on
	 * success and a retry/exit dialog on failure. It is also called again from retry and after a
	 * denied storage permission, so each call can open a new dialog or start Splash2Activity
	 * again.
	 */
	private void getLastVersion() {
		GlobalCommonCalls.getLastVersion(SplashActivity.this, new BCallback() {
			@Override
			public void response(boolean isSuccessful, Object data) {
				if (isSuccessful){
					GetLastVersion lastVersion = (GetLastVersion)data;
					GlobalData.lastVersion = lastVersion;
					// Picks the path. Null, ALL_DEVICES_CLOSE and any unlisted status go straight
					// to Splash2Activity. ALL_DEVICES_OPEN always hands over to popup. GMS_ONLY
					// does so only when HMS is not available, and HMS_ONLY only when it is.
					// Example: status GMS_ONLY on a device where isHMSAvailable returns true skips
					// the popup and moves on.
					Long statusToShowPopup = lastVersion.getLastVer().getStatusToShowPopup();
					if (statusToShowPopup == null){
						startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
								SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
					}else if (statusToShowPopup == LastVer.STATUS_POPUP_ALL_DEVICES_CLOSE){
						startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
								SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
					}else if (statusToShowPopup == LastVer.STATUS_POPUP_ALL_DEVICES_OPEN){
						popup(lastVersion);
					}else if (statusToShowPopup == LastVer.STATUS_POPUP_GMS_ONLY){
						if (GmsHmsHandler.isHMSAvailable(SplashActivity.this)){
							startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
									SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
						}else{
							popup(lastVersion);
						}
					}else if (statusToShowPopup == LastVer.STATUS_POPUP_HMS_ONLY){
						if (GmsHmsHandler.isHMSAvailable(SplashActivity.this)){
							popup(lastVersion);
						}else{
							startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
									SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
						}
					}else {
						startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
								SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
					}
				}else{
					// On failure the callback's data is cast to a Throwable, and its message
					// becomes the dialog body.
					Throwable throwable = (Throwable)data;
					String title = getString(R.string.app_title_popup);
					String message = throwable.getMessage();
					String retry = getString(R.string.retry);
					DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							// Retry rebuilds the same fade-in pair as onCreate, so the next
							// getLastVersion again waits for the logo animation to finish.
							AnimationHandler animationHandler = new AnimationHandler();
							animationHandler.layerAnimationWithListener(SplashActivity.this, logo, R.anim.fade_in);
							AnimationHandler titleAnimationHandler = new AnimationHandler();
							titleAnimationHandler.layerAnimation(SplashActivity.this, appTitle, R.anim.fade_in);
							animationHandler.addObserver(new Observer() {
								@Override
								public void update(Observable observable, Object o) {
									getLastVersion();
								}
							});
						}
					};
					String exit = getString(R.string.exit);
					DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							// Exit closes the splash screen without moving on to Splash2Activity.
							finish();
						}
					};
					new DialogHandler(SplashActivity.this, title, message, retry, retryListener, exit, exitListener);
				}
			}
		});
	}

	/**
	 * Shows an update dialog only if the reply and its version details exist, the published apk
	 * version differs from the bundled apk_version string, and the update is approved; every other
	 * case goes directly to Splash2Activity. A mandatory update offers download or exit. An
	 * optional one offers download or not now, which continues to Splash2Activity.
	 */
	private void popup(GetLastVersion lastVersion){
		if (lastVersion != null && lastVersion.getLastVer() != null){
			if (!lastVersion.getLastVer().getApkVersion().equals(getString(R.string.apk_version))){
				if (lastVersion.getLastVer().getApproved()){
					// Example: apk version "2.1" with a non-empty what's-new text gives the
					// headline line, then a blank line and a "What's New:" section holding that
					// text.
					String message = "New Update available! (Version "+lastVersion.getLastVer().getApkVersion()+")\nDOWNLOAD NOW!";
					if (lastVersion.getLastVer().getApkWhatNew() != null && !lastVersion.getLastVer().getApkWhatNew().isEmpty()){
						message += "\n\nWhat's New:\n"+ lastVersion.getLastVer().getApkWhatNew();
					}
					if (lastVersion.getLastVer().getMandatory()){
						new DialogHandler(SplashActivity.this, getString(R.string.app_title_popup), message, getString(R.string.download), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Describes the app for DownloadAPKHandler; the CLOSE_AFTER_UPDATE
								// id is passed along with the download.
								Application application = new Application();
								application.setId(Application.CLOSE_AFTER_UPDATE);
								application.setAppName("Findorra");
								// Stored in the field before the request so the activity's
								// permission callback can reach this handler.
								permissionHandler = new PermissionHandler();
								List<PermissionAccess> permissionAccess = new ArrayList<>();
								permissionAccess.add(new PermissionAccess(Manifest.permission.WRITE_EXTERNAL_STORAGE));
								permissionHandler.requestPermission(SplashActivity.this, permissionAccess, new OnPermissionRequestedListener() {
									@Override
									public void permissionRequestedOneByOne(PermissionGranted permission) {

									}

									@Override
									public void permissionRequested(List<PermissionGranted> permissions) {
										// Only the storage-permission entry is acted on. If
										// granted, the APK download starts from the base URL plus
										// the trimmed file name in the reply. If denied,
										// getLastVersion runs again, which can show this dialog
										// once more.
										for (int i = 0; i < permissions.size(); i++){
											PermissionGranted permissionGranted = permissions.get(i);
											if (permissionGranted.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
												if (permissionGranted.isGranted()){
													DownloadAPKHandler downloadAPKHandler = new DownloadAPKHandler();
													downloadAPKHandler.downloadAPK(SplashActivity.this, application, "https://downloads.example/apps/app/findorra/apk/"+lastVersion.getLastVer().getApkUrl().trim());
												}else{
													getLastVersion();
												}
											}
										}
									}
								});
								dialogInterface.dismiss();
							}
						}, getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Exit on a mandatory update finishes this screen without
								// continuing to Splash2Activity.
								finish();
								dialogInterface.dismiss();
							}
						});
					}else{
						// Same download flow as the mandatory case; only the second button and its
						// action differ.
						new DialogHandler(SplashActivity.this, getString(R.string.app_title_popup), message, getString(R.string.download), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Application application = new Application();
								application.setId(Application.CLOSE_AFTER_UPDATE);
								application.setAppName("Findorra");
								permissionHandler = new PermissionHandler();
								List<PermissionAccess> permissionAccess = new ArrayList<>();
								permissionAccess.add(new PermissionAccess(Manifest.permission.WRITE_EXTERNAL_STORAGE));
								permissionHandler.requestPermission(SplashActivity.this, permissionAccess, new OnPermissionRequestedListener() {
									@Override
									public void permissionRequestedOneByOne(PermissionGranted permission) {

									}

									@Override
									public void permissionRequested(List<PermissionGranted> permissions) {
										for (int i = 0; i < permissions.size(); i++){
											PermissionGranted permissionGranted = permissions.get(i);
											if (permissionGranted.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
												if (permissionGranted.isGranted()){
													DownloadAPKHandler downloadAPKHandler = new DownloadAPKHandler();
													downloadAPKHandler.downloadAPK(SplashActivity.this, application, "https://downloads.example/apps/app/findorra/apk/"+lastVersion.getLastVer().getApkUrl().trim());
												}else{
													getLastVersion();
												}
											}
										}
									}
								});
								dialogInterface.dismiss();
							}
						}, getString(R.string.not_now), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Not now lets an optional update be skipped and continues to
								// Splash2Activity.
								dialogInterface.dismiss();
								startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
										SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
							}
						});
					}
				}else{
					// Reached when the newer version is not approved.
					startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
							SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
				}
			}else{
				// Reached when the bundled apk_version matches the published one.
				startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
						SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
			}
		}else{
			// Reached when the reply or its version details are missing.
			startActivity(new Intent(SplashActivity.this, Splash2Activity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(
					SplashActivity.this, new Pair<View, String>(logo, ViewCompat.getTransitionName(logo))).toBundle());
		}
	}

	/**
	 * Passes permission results to the handler created in popup.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
