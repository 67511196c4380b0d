// Stand-in for Huawei HMS Analytics' HiAnalyticsTools: enableLog() turns on the logging of what
// HiAnalyticsInstance receives.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {

    static volatile boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
