/*
 * Checks push token registration. Launching MainActivity registers the token from HmsInstanceId
 * and stores it under notificationToken in the default SharedPreferences, and
 * MyPushService.onNewToken registers a changed token in place of the old one. device registers a
 * random token directly with the server and passes the token under test as oldToken. The reply
 * says "Token replaced" if the server held oldToken and "Token registered" if it did not. The
 * final check first waits until the OkHttpClient behind ApiClient has no running or queued call.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.hms.aaid.HmsInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import co.za.selletec.android.model.backendService.ApiClient;
import co.za.selletec.android.veiw.main.MainActivity;
import okhttp3.OkHttpClient;

public class PushTokenTest extends AppTest {

    @Test
    public void aNewOrChangedTokenIsRegisteredOnceAndStored() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(main);
        String first = HmsInstanceId.getInstance(main).getToken("YOUR_HMS_APP_ID", "HCM");
        // Stored only once the server has taken it.
        await("the first token stored", () -> first.equals(stored.getString("notificationToken", null)));

        MyPushService service = Robolectric.buildService(MyPushService.class).create().get();
        String changed = UUID.randomUUID().toString();
        service.onNewToken(changed);
        await("the changed token stored", () -> changed.equals(stored.getString("notificationToken", null)));
        // The server replaced the old token by the new one.
        assertTrue("old token kept", device("token=" + UUID.randomUUID() + "&oldToken=" + first).contains("Token registered"));
        // This probe itself replaces changed with a random token on the server, which is why the
        // later probe for changed expects "Token registered" unless the app sends changed again.
        assertTrue("new token missing", device("token=" + UUID.randomUUID() + "&oldToken=" + changed).contains("Token replaced"));

        // The same token again sends nothing: the server still lacks it.
        service.onNewToken(changed);
        OkHttpClient client = (OkHttpClient) ApiClient.getClient("https://backend.example/api/v1/").callFactory();
        await("no request in flight", () -> client.dispatcher().runningCallsCount() == 0
                && client.dispatcher().queuedCallsCount() == 0);
        assertTrue("same token sent again", device("token=" + UUID.randomUUID() + "&oldToken=" + changed).contains("Token registered"));
        assertEquals(changed, stored.getString("notificationToken", null));
    }

    /** Registers a device token with the store server directly; its answer tells whether oldToken was known. */
    private static String device(String query) throws IOException {
        try (InputStream in = new URL("https://backend.example/api/v1/user-device/add-user-device?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
