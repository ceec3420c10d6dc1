/*
 * Adds nothing to BasePresent; it only binds the command helpers to MainActivity.
 */
package com.solnefen.cheji.present;

import com.solnefen.cheji.ui.activity.MainActivity;

public class MainPresent extends BasePresent<MainActivity> {
}
