/*
 * Robolectric checks of two popups hosted by a MyHistoryActivity: the area grid reports and stores
 * the tapped area and its tip starts a dial intent, and the menu reports the tab that gets
 * checked. Both tests reach the views through getContentView, so neither popup has to be shown.
 */
package net.ralrivel.pinaster.function.main.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.activity.MyHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The area picker with its hotline, and the main menu popup. */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaPopupDialogTest {
    /**
     * The host is built through setup, so it has passed create, start and resume before any popup
     * is made with it.
     */
    private final Activity activity = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();

    @Test
    public void picksAnAreaAndDialsTheHotline() {
        AtomicInteger picked = new AtomicInteger(-1);
        SelectAreaPopupDialog dialog = new SelectAreaPopupDialog(activity, 0);
        dialog.setItems(Arrays.asList(new BaseEntity("110000", "北京", 1), new BaseEntity("310000", "上海", 2)), 0, (d, which) -> picked.set(which));
        GridView grid = dialog.getContentView().findViewById(R.id.grv_province);
        // Clicks the second row: the adapter makes that row's view, and position 1 with id 1 goes
        // to the grid's item listener.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        assertEquals(1, picked.get());
        // The same tap saves the picked entity's first value, "310000" for the second entity,
        // under AREA_ID in the private common_info preferences.
        assertEquals("310000", activity.getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", null));
        dialog.getContentView().findViewById(R.id.tv_tip).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void theMenuReportsTheChosenTab() {
        AtomicInteger chosen = new AtomicInteger(-1);
        MenuDialog menu = new MenuDialog(activity);
        menu.setOnCheckedChangeListener((group, checkedId) -> chosen.set(checkedId));
        RadioGroup tabs = menu.getContentView().findViewById(R.id.rg_menu);
        ((RadioButton) tabs.getChildAt(2)).performClick();

        assertEquals(2, chosen.get());
    }
}
