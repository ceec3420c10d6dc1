package com.solnefen.cheji.ui.activity;

/**
 * The work-mode screen opened from the power-saving entries; it works as WorkModeActivity.
 */
public class WorkMode2Activity extends WorkModeActivity {
}
