/*
 * Opens MainActivity on tab 2 for user "1", with the profession "c11" saved, and reads the two
 * lists the study tab builds from that user's orders. Before each test the orders are put straight
 * into the stub server's shared state as three codes: "p1", "k3" and "OTS001". The two package or
 * course codes become two groups in the course list, and "OTS001" becomes the one question-bank
 * row. The tests check the rows' names, that expanding a package loads its subcategories, which
 * screens the rows open, and the study rows leading to collection, lessons, caches and history.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.cache.activity.CacheMainActivity;
import net.ralrivel.pinaster.function.lesson.entity.MyPackageCourse;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.MyCollectionActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.MyHistoryActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.MyLessonActivity;
import net.ralrivel.pinaster.function.subject.activity.SubjectTypeActivity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tab 2's lists of what the logged-in user has ordered (orders stay unpaid). */
@RunWith(RobolectricTestRunner.class)
public class StudyMainFragmentTest {

    private MainActivity main;

    @Before
    public void userOneHasOrdered() {
        StubServer.ensureStarted();
        // No screen of pinaster places an order: the test puts user 1's orders into the server's state.
        StubServer.app("pinaster").<Map<String, List<String>>>shared("start.orders", null).put("1", new ArrayList<>(Arrays.asList("p1", "k3", "OTS001")));

        // Both preference values are saved before MainActivity is built, so the screen can read
        // them during setup.
        PreferenceService preference = new PreferenceService(RuntimeEnvironment.getApplication());
        preference.save("professionId", "c11");
        preference.save("hasupgrade", true);
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\",\"userEnName\":\"learner\"}", User.class));
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void myCoursesListTheOrdersAndAPackageOpensToItsCourses() {
        ExpandableListView lessons = main.findViewById(R.id.my_lesson_listview);
        Wait.until(() -> lessons.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = lessons.getExpandableListAdapter();
        // The three seeded orders produce two course-list groups, the package "p1" and the course
        // "k3", while "OTS001" appears under question banks instead.
        assertEquals(2, adapter.getGroupCount());
        // getGroupView with a null convertView inflates a new group row so that its name label can
        // be read.
        assertEquals("一级建造师 全程套餐", ((TextView) adapter.getGroupView(0, false, null, lessons).findViewById(R.id.lesson_list_lesson_name)).getText().toString());
        assertEquals("建设工程法规", ((MyPackageCourse) adapter.getGroup(1)).getCourseOrPackageName());

        // Clicking group 0, the package, starts the request for its subcategories. The group's
        // list stays null until the answer arrives, which is what the next wait polls on.
        lessons.performItemClick(adapter.getGroupView(0, false, null, lessons), 0, adapter.getGroupId(0));
        Wait.until(() -> ((MyPackageCourse) adapter.getGroup(0)).getSubCategoryList() != null);
        assertEquals("基础课程", ((MyPackageCourse) adapter.getGroup(0)).getSubCategoryList().get(0).getSubCategoryName());
        // The first subcategory of the package holds two courses.
        assertEquals(2, ((MyPackageCourse) adapter.getGroup(0)).getSubCategoryList().get(0).getCourseList().size());
    }

    @Test
    public void myQuestionBanksListTheOrderedExamCourses() {
        ListView banks = main.findViewById(R.id.listview);
        Wait.until(() -> banks.getAdapter() != null);
        // Of the three orders, only "OTS001" turns into a question-bank row.
        assertEquals(1, banks.getAdapter().getCount());
        View bank = banks.getAdapter().getView(0, null, banks);
        assertEquals("建设工程经济题库", ((TextView) bank.findViewById(R.id.lesson_list_lesson_name_zy)).getText().toString());

        // The click goes to the inner lesson_layout_zy view, which starts the practice screen with
        // the row's OTS code.
        bank.findViewById(R.id.lesson_layout_zy).performClick();
        Intent practice = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectTypeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("OTS001", practice.getStringExtra("otsCourseCode"));
    }

    @Test
    public void theRowsOpenCollectionLessonsCachesAndHistory() {
        List<String> opened = new ArrayList<>();
        // Each loop pass clicks one study row and then takes the Intent it started, so the
        // collected class names follow the click order exactly.
        for (int row : new int[]{R.id.fragment_study_mycollection, R.id.fragment_study_mylesson, R.id.fragment_study_mycaches, R.id.fragment_study_myhistory}) {
            main.findViewById(row).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList(MyCollectionActivity.class.getName(), MyLessonActivity.class.getName(),
                CacheMainActivity.class.getName(), MyHistoryActivity.class.getName()), opened);

        // The collection screen is built on its own, not from the Intent that was collected above.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertEquals("我的收藏", ((TextView) collection.findViewById(R.id.tv_header_title)).getText().toString());
        // the list's answer closes the loading dialog
        Wait.until(() -> LoadingProgressDialog.mLoadingProgressDialog == null);
        // The loading dialog is gone at this point, so the back button click is not blocked by it.
        collection.findViewById(R.id.btn_header_left_default_button).performClick();
        assertTrue(collection.isFinishing());
    }
}
