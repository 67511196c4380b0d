/*
 * Returns true only when the Huawei Mobile Services availability check returns SUCCESS. Any other
 * status code counts as unavailable.
 */
package co.za.selletec.android.model.handler.utilities;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiAvailability;

public class GmsHmsHandler {
    public static boolean isHMSAvailable(Context context) {
        HuaweiApiAvailability hmsApiAvailability = HuaweiApiAvailability.getInstance();
        int result = hmsApiAvailability.isHuaweiMobileServicesAvailable(context);

        if (result == com.huawei.hms.api.ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }
}
