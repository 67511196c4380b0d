// Stand-in for the autoimageslider library's SliderAnimations: only the constant the app uses.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
