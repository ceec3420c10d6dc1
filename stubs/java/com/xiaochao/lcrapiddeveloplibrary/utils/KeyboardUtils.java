// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: keyboard helpers.
package com.xiaochao.lcrapiddeveloplibrary.utils;

public class KeyboardUtils {

    // Nothing to set up here: a tap outside a field leaves the keyboard as it is.
    public static void clickBlankArea2HideSoftInput() {
    }
}
