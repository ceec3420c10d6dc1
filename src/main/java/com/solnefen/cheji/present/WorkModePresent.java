/*
 * Adds nothing to BasePresent; it only binds the command helpers to WorkModeActivity.
 */
package com.solnefen.cheji.present;

import com.solnefen.cheji.ui.activity.WorkModeActivity;

public class WorkModePresent extends BasePresent<WorkModeActivity> {
}
