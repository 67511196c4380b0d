// Stand-in for Huawei HMS Core's ConnectionResult: only the SUCCESS code the app compares with.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
