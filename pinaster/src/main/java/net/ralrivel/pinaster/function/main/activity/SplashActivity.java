package net.ralrivel.pinaster.function.main.activity;

import net.ralrivel.pinaster.base.BaseActivity;

/**
 * TEMPORARY: holds the name that ActivityManager refers to until the first commit's
 * SplashActivity joins the build (issue 3, next step), which replaces this file.
 */
public class SplashActivity extends BaseActivity {
}
