package net.ralrivel.pinaster.function.main.activity;

import net.ralrivel.pinaster.base.MainframeActivity;

/**
 * TEMPORARY: holds the name that ActivityManager and other screens refer to until the first
 * commit's MainActivity joins the build (issue 3, next step), which replaces this file.
 */
public class MainActivity extends MainframeActivity {
}
