package net.ralrivel.wepass.function.main.activity;

import net.ralrivel.wepass.base.BaseActivity;

/**
 * TEMPORARY: holds the name that ActivityManager refers to until the first commit's MainActivity joins
 * the build (issue 4, next step), which replaces this file.
 */
public class MainActivity extends BaseActivity {
}
