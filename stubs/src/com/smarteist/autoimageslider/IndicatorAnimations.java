// Stand-in for the autoimageslider library's IndicatorAnimations: only the constant the app uses.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    THIN_WORM
}
