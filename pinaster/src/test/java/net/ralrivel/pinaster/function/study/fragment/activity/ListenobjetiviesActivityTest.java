/*
 * Robolectric flows of the study goals screen against the stub server, with user 1 signed in. The
 * overview rows show the saved profession, subjects, area, exam date, degree and study times.
 * Tapping a row opens a chooser in the same activity, and the complete button saves the choice and
 * refreshes the row. Loads arrive asynchronously, so each step polls view state through Wait.until
 * and the text helper. The helpers openSubjects, openAreas, touchLetter and pickTime drive the
 * choosers. signOut clears both the user and the cached goal data, so each test starts from the
 * server's state.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.widget.WheelView;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListenobjetiviesActivityTest {

    @Before
    public void signIn() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\"}", User.class));
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
        // The goal data is cached in the CacheDataManager singleton; without clearing it, one
        // test's saved choices would show in the next.
        CacheDataManager.getInstance().setListenObjectDatas(null);
    }

    @Test
    public void changingTheProfessionIsSavedAndShown() {
        ListenobjetiviesActivity activity = Robolectric.buildActivity(ListenobjetiviesActivity.class).setup().get();
        // The locale row showing 北京 marks that the first load of the goals has arrived.
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_locale_textview).equals("北京"));

        activity.findViewById(R.id.listenobjecetives_main_profession_layout).performClick();
        Wait.until(() -> activity.findViewById(R.id.profession_listenobjectivesmycourse_xcf) != null
                && ((ViewGroup) activity.findViewById(R.id.profession_listenobjectivesmycourse_xcf)).getChildCount() > 0);
        ViewGroup professions = activity.findViewById(R.id.profession_listenobjectivesmycourse_xcf);
        // The profession is found by its label rather than by position; any child whose text
        // matches is clicked.
        for (int i = 0; i < professions.getChildCount(); i++) {
            if (((TextView) professions.getChildAt(i)).getText().toString().equals("执业药师")) {
                professions.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.activity_listenobject_complete_btn).performClick();

        Wait.until(() -> text(activity, R.id.listenobjecetives_main_profession_textview).equals("执业药师"));
        assertEquals("北京", text(activity, R.id.listenobjecetives_main_locale_textview));
        // the device keeps the saved profession too
        assertEquals("执业药师", CacheDataManager.getInstance().getListenObjectDatas().get(0).getContent().get(0).getName());
    }

    @Test
    public void leavingBeforeAPageIsLoadedIsQuiet() {
        ActivityController<ListenobjetiviesActivity> screen = Robolectric.buildActivity(ListenobjetiviesActivity.class).setup();
        ListenobjetiviesActivity activity = screen.get();
        openSubjects(activity);
        activity.findViewById(R.id.subject_listenobjectivesmycourse_footer_text).performClick();
        // The screen runs through pause, stop and destroy right after it asks for the next subject
        // page, so that page's reply reaches a destroyed activity.
        screen.pause().stop().destroy();
        // the next page's reply comes after the screen has gone
        long end = System.currentTimeMillis() + 3000;
        // Polls for three seconds so the late reply gets handled; the test fails only if handling
        // it throws.
        Wait.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void subjectsComeByPageAtMostFourAreChosenAndSaved() {
        ListenobjetiviesActivity activity = Robolectric.buildActivity(ListenobjetiviesActivity.class).setup().get();
        ViewGroup subjects = openSubjects(activity);
        activity.findViewById(R.id.subject_listenobjectivesmycourse_footer_text).performClick();
        // The first page holds 20 subjects, and the footer tap loads the next page, bringing the
        // count to 25.
        Wait.until(() -> subjects.getChildCount() == 25);
        // a tap past the last page keeps the subjects
        activity.findViewById(R.id.subject_listenobjectivesmycourse_footer_text).performClick();
        Wait.until(() -> subjects.getChildCount() == 25);
        // Five taps against a limit of four: indices 1, 20, 21 and 22 are taken, and the fifth
        // tap, on 24, is refused with a prompt.
        for (int i : new int[]{1, 20, 21, 22, 24}) {
            subjects.getChildAt(i).performClick();
        }
        assertEquals("最多选择4个", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_text2)).getText().toString());
        assertFalse(subjects.getChildAt(24).isSelected());

        activity.findViewById(R.id.activity_listenobject_complete_btn).performClick();
        // The subject row lists the four chosen names joined with "/", and the instruction row
        // shows their count.
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_subject_textview).equals("建设工程项目管理/会计电算化/证券市场基础知识/证券交易"));
        assertEquals("共4个", text(activity, R.id.listenobjecetives_main_subject_instruction_textview));
    }

    @Test
    public void theAreasComeInPinyinOrderAndAnAreaAndExamDateAreSaved() {
        ListenobjetiviesActivity activity = Robolectric.buildActivity(ListenobjetiviesActivity.class).setup().get();
        ListView areas = openAreas(activity);
        // Row 0 is a header whose text is in title_first; the area names start at row 1, in title.
        assertEquals("北京市", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.title_first)).getText().toString());
        List<String> names = new ArrayList<>();
        for (int i = 1; i < areas.getAdapter().getCount(); i++) {
            names.add(((TextView) areas.getAdapter().getView(i, null, areas).findViewById(R.id.title)).getText().toString());
        }
        // The first four names follow the pinyin initials of the areas: B, G, H, J.
        assertEquals(Arrays.asList("北京", "广东", "湖北", "江苏"), names.subList(0, 4));
        // the last area the server sends has its row too
        assertEquals("浙江", names.get(names.size() - 1));
        // With N adapter rows, names holds the N-1 entries from row 1 on, so position names.size()
        // is the last row, 浙江; its image is tapped to choose it.
        areas.getAdapter().getView(names.size(), null, areas).findViewById(R.id.title_img).performClick();
        activity.findViewById(R.id.activity_listenobject_complete_btn).performClick();
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_locale_textview).equals("浙江"));

        activity.findViewById(R.id.listenobjecetives_main_exam_layout).performClick();
        Wait.until(() -> activity.findViewById(R.id.listenobjectives_exam_listview) != null && ((ListView) activity.findViewById(R.id.listenobjectives_exam_listview)).getAdapter() != null);
        ListView dates = activity.findViewById(R.id.listenobjectives_exam_listview);
        // The exam list offers three dates, and the second one's check view is tapped.
        assertEquals(3, dates.getAdapter().getCount());
        dates.getAdapter().getView(1, null, dates).findViewById(R.id.listenobjectives_exam_item_check_textview).performClick();
        activity.findViewById(R.id.activity_listenobject_complete_btn).performClick();
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_exam_textview).equals("2027年10月"));
        // Saving an exam date leaves the area chosen earlier in place.
        assertEquals("浙江", text(activity, R.id.listenobjecetives_main_locale_textview));
    }

    /** On a screen the area list overflows, touching a letter on the side bar brings that letter's first area to the top. */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void aSideBarLetterScrollsToItsFirstArea() {
        // The qualifiers give a 360 by 400 dp screen, short enough that the areas do not all fit,
        // so the side bar has room to scroll the list.
        ListenobjetiviesActivity activity = Robolectric.buildActivity(ListenobjetiviesActivity.class).setup().get();
        ListView areas = openAreas(activity);
        touchLetter(activity.findViewById(R.id.sidrbar), "G");
        assertEquals("广东", ((TextView) areas.getChildAt(0).findViewById(R.id.title)).getText().toString());
        touchLetter(activity.findViewById(R.id.sidrbar), "Z");
        // The check is only that, after Z, the list shows its final row.
        assertEquals(areas.getAdapter().getCount() - 1, areas.getLastVisiblePosition());
    }

    /** Taps the subject row of the goals overview and returns the subjects once the first page of 20 is shown. */
    private static ViewGroup openSubjects(ListenobjetiviesActivity activity) {
        // The subject row shows 建设工程经济 once the goals have loaded, so the tap opens the chooser
        // over loaded data.
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_subject_textview).equals("建设工程经济"));
        activity.findViewById(R.id.listenobjecetives_main_subject_layout).performClick();
        // the pager makes the subjects' page on its next layout
        Wait.until(() -> activity.findViewById(R.id.subject_listenobjectivesmycourse_xcf) != null
                && ((ViewGroup) activity.findViewById(R.id.subject_listenobjectivesmycourse_xcf)).getChildCount() == 20);
        return activity.findViewById(R.id.subject_listenobjectivesmycourse_xcf);
    }

    /** Taps the area row of the goals overview and returns the area list once it is filled. */
    private static ListView openAreas(ListenobjetiviesActivity activity) {
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_locale_textview).equals("北京"));
        activity.findViewById(R.id.listenobjecetives_main_locale_layout).performClick();
        // The area list is usable only once its adapter is set, after the areas arrive.
        Wait.until(() -> activity.findViewById(R.id.country_lvcountry) != null && ((ListView) activity.findViewById(R.id.country_lvcountry)).getAdapter() != null);
        return activity.findViewById(R.id.country_lvcountry);
    }

    /** Presses and lifts a finger on the side bar's letter, then lets the list lay out again. */
    private static void touchLetter(View sideBar, String letter) {
        // The side bar is split into 27 equal bands, A to Z and then #, and the touch lands in the
        // middle of the letter's band. For G, at index 6, y is 6.5/27 of the bar's height.
        float y = sideBar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) / 27;
        // Down and up are sent at the same point, which makes one tap on the letter.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y, 0));
        // Lets the main looper run a second of posted work, so the list's scroll and layout are
        // done before the caller reads its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void degreeStudyDaysAndHoursAreChosenAndSaved() {
        ListenobjetiviesActivity activity = Robolectric.buildActivity(ListenobjetiviesActivity.class).setup().get();
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_locale_textview).equals("北京"));
        // Each row lists the overview row to open, the first and second option to tap, and the
        // overview text view that shows the result.
        int[][] rowChoicesAndShown = {
                {R.id.listenobjecetives_main_degree_layout, R.id.degree_listenobjectives_txt_a, R.id.degree_listenobjectives_txt_b, R.id.listenobjecetives_main_degree_textview},
                {R.id.listenobjecetives_main_date_layout, R.id.day_time_listenobjectives_txt_b, R.id.day_time_listenobjectives_txt_b, R.id.listenobjecetives_main_daytime_textview},
                {R.id.listenobjecetives_main_hourtime_layout, R.id.time_hour_listenobjectives_txt_c, R.id.time_hour_listenobjectives_txt_c, R.id.listenobjecetives_main_hourtime_textview}};
        List<String> shown = new ArrayList<>();
        for (int[] step : rowChoicesAndShown) {
            activity.findViewById(step[0]).performClick();
            activity.findViewById(step[1]).performClick();
            // The second option is tapped only when it differs from the first, so the day and hour
            // rows get one tap and the degree row gets two.
            if (step[2] != step[1]) {
                activity.findViewById(step[2]).performClick();
            }
            activity.findViewById(R.id.activity_listenobject_complete_btn).performClick();
            // The text helper returns the empty string while the view is missing, so this waits
            // for a saved value to appear.
            Wait.until(() -> !text(activity, step[3]).isEmpty());
            shown.add(text(activity, step[3]));
        }
        // The degree row shows options a and b joined by "/"; the day row's option b and the hour
        // row's option c each show their own label.
        assertEquals(Arrays.asList("专科/本科", "周六、周日", "14:00~17:00"), shown);
    }

    @Test
    public void aCustomHourRangeIsPickedOnTheWheelsAndSaved() {
        ListenobjetiviesActivity activity = Robolectric.buildActivity(ListenobjetiviesActivity.class).setup().get();
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_locale_textview).equals("北京"));
        activity.findViewById(R.id.listenobjecetives_main_hourtime_layout).performClick();
        activity.findViewById(R.id.time_hour_listenobjectives_txt_e).performClick();
        // Option e reveals the custom range layout that holds the start and end time fields.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listenobjectives_time_hour_other_layout).getVisibility());
        pickTime(activity, R.id.time_hour_listenobjectives_start_time_txt, 9, 5);
        pickTime(activity, R.id.time_hour_listenobjectives_end_time_txt, 18, 30);
        // The picked start is shown zero-padded, so 9 and 5 become 09:05.
        assertEquals("09:05", text(activity, R.id.time_hour_listenobjectives_start_time_txt));

        activity.findViewById(R.id.activity_listenobject_complete_btn).performClick();
        Wait.until(() -> text(activity, R.id.listenobjecetives_main_hourtime_textview).equals("09:05~18:30"));
    }

    private static void pickTime(Activity activity, int timeView, int hour, int minute) {
        activity.findViewById(timeView).performClick();
        // Tapping the time field opens a dialog with hour and minute wheels, and the latest dialog
        // is that picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(minute);
        // After the positive button, the field that opened the picker shows the wheels' time, as
        // the start-time check below confirms.
        picker.findViewById(R.id.btn_pos).performClick();
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as the empty string, so the waits can poll before a chooser's views
        // exist.
        return view == null ? "" : view.getText().toString();
    }
}
