// Stand-in for Huawei HMS Core's HuaweiApiAvailability: the stand-in device has HMS, so it answers
// ConnectionResult.SUCCESS unless the system property hms.available is "false".
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        // Unlike HMS, this never looks at the device's installed HMS Core.
        if ("false".equals(System.getProperty("hms.available"))) {
            // Any code other than SUCCESS: the services are missing.
            return 1;
        }
        return ConnectionResult.SUCCESS;
    }
}
