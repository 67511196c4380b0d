/*
 * Forwards HMS push tokens to the backend and remembers the last one it sent in default shared
 * preferences under "notificationToken". Both onNewToken overloads log the token and pass it to
 * sendRegTokenToServer, which compares it with the stored value. If nothing is stored, it sends
 * the token with no old token; if the stored value differs, it sends both; if they are equal, it
 * sends nothing. The stored value changes only when the addUserDevice callback reports success, so
 * a failed send leaves it as it was and the next token event tries again.
 */
package co.za.selletec.android;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;

import com.huawei.hms.push.HmsMessageService;

public class MyPushService extends HmsMessageService {

    private static final String TAG = "PushDemoLog";

    @Override
    public void onNewToken(String token) {
        // Called when a new token is generated.
        super.onNewToken(token);
        Log.i(TAG, "receive token");
        sendRegTokenToServer(token);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token);
        Log.i(TAG, "receive new token");
        sendRegTokenToServer(token);
    }

    private void sendRegTokenToServer(String token) {
        String localStorageToken = getLocalStorage(this, "notificationToken", null);
        if (localStorageToken == null) {
            sendToken(token, null , "HMS");
        } else if (!localStorageToken.equals(token)) {
            // Sends the new token with the stored one as the old-token argument.
            sendToken(token, localStorageToken, "HMS");
        }
    }

    private void sendToken(String token, String oldToken, String type) {
        GlobalCommonCalls.addUserDevice(null, token, oldToken, type, new BCallback() {
            @Override
            public void response(boolean isSuccess, Object response) {
                if (isSuccess) {
                    // Stores the token just sent, so the same token is not reported again.
                    setLocalStorage(MyPushService.this, "notificationToken", token);
                }
            }
        });
    }

    /**
     * Always returns true, and apply() writes the value to disk in the background, so the caller
     * never learns whether the write succeeded.
     */
    private boolean setLocalStorage(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, value).apply();
        return true;
    }

    /**
     * defaultValue is cast to String, so only null or a String may be passed; any other object
     * throws ClassCastException.
     */
    private String getLocalStorage(Context context, String key, Object defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, (String) defaultValue);
    }

}
