// Stand-in for Huawei HMS Push's HmsInstanceId: getToken returns this device's push token, made
// once (UUID-based) and kept in the stand-in's own SharedPreferences ("hms_stand_in", key "token").
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Never throws here, unlike HMS, which throws ApiException when fetching fails.
     */
    public String getToken(String appId, String scope) throws ApiException {
        synchronized (HmsInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
            String token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString("token", token).commit();
            }
            return token;
        }
    }
}
