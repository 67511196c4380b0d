package co.za.selletec.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import co.za.selletec.android.veiw.main.MainActivity;

/**
 * The start command (README): does the host's part only. It launches the manifest's launcher
 * activity, starts each activity the app asks for, and prints and draws each screen it reaches
 * (target/screens/*.png) until the Home tab has its apps from the store server stand-in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and this line then throws.
        Activity activity = launch(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent);
        int screen = 1;
        // The loop has no bound of its own. It ends only when a screen reached is MainActivity.
        while (!(activity instanceof MainActivity)) {
            show(screen++, activity);
            activity = follow(activity);
        }
        RecyclerView apps = activity.findViewById(R.id.recycler_view);
        await("the Home tab's apps", () -> apps.getAdapter() != null && apps.getAdapter().getItemCount() > 0);
        // The Home screen takes the next number after the last splash shown, because screen was
        // incremented after each show.
        show(screen, activity);
    }

    private static void show(int screen, Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println(screen + ". " + name + ": " + String.join(" | ", texts(activity.getWindow().getDecorView())));
        View view = activity.getWindow().getDecorView();
        // A view that is not laid out has width or height 0, and createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Screen 2 of SplashActivity goes to target/screens/2-SplashActivity.png, and a later run
        // overwrites it.
        File file = new File("target/screens/" + screen + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
