/*
 * Flips the cache screen's mobile-data toggle and picks the SD-card storage row. It then checks
 * the app preferences for both choices and that the SD-card check mark is visible.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.ToggleButtonTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Cache settings: downloading on mobile data, and keeping downloads on the phone or the SD card. */
@RunWith(RobolectricTestRunner.class)
public class SettingCacheActivityTest {

    @Test
    public void storesTheChoices() {
        // External storage is marked as mounted before the activity is built, because the screen
        // may read the storage state when it is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingCacheActivity activity = Robolectric.buildActivity(SettingCacheActivity.class).setup().get();
        activity.findViewById(R.id.setting_wifi_cache_toggle).performClick();
        activity.findViewById(R.id.setting_sd_card_memory_container).performClick();

        // The default here is false, so this only passes if true was actually written under the
        // CacheValidNotWifi key.
        assertTrue(AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false));
        // The default here is true, so this only passes if false was actually written under the
        // CacheSaveInMobile key, meaning SD-card storage was chosen.
        assertEquals(false, AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_sd_card_memory_check).getVisibility());
    }
}
