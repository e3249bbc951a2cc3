package net.ralrivel.pinaster.function.cache.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.entity.CacheEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offline library lists the finished downloads by term; downloads in progress group by subject. */
@RunWith(RobolectricTestRunner.class)
public class CacheMainActivityTest {

    static void stored(String id, String termId, String termName, int state) throws Exception {
        CacheEntity entity = new CacheEntity();
        entity.setId(id);
        entity.setName("第" + id + "节");
        entity.setTermId(termId);
        entity.setTermName(termName);
        entity.setLevelId("l1");
        entity.setLevelName("本科");
        entity.setProfessionId("p1");
        entity.setProfessionName("一级建造师");
        entity.setSubjectTypeId("st1");
        entity.setSubjectTypeName("专业课");
        entity.setImgUrl("");
        entity.setSubjectId(termId);
        entity.setSubjectName("科目" + termId);
        entity.setState(state);
        new CacheDao().save(entity);
    }

    @Test
    public void listsTheFinishedDownloadsByTerm() throws Exception {
        stored("v1", "t1", "2027年春季", 4);
        stored("v2", "t2", "2027年秋季", 4);
        stored("v3", "t3", "2028年春季", 1);

        CacheMainActivity activity = Robolectric.buildActivity(CacheMainActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2027年春季", ((TextView) first.findViewById(R.id.tv_term)).getText().toString());
    }

    @Test
    public void downloadsInProgressAreGroupedBySubject() throws Exception {
        stored("v1", "t1", "2027年春季", 1);
        stored("v2", "t2", "2027年秋季", 2);
        stored("v3", "t3", "2028年春季", 4);

        CachingActivity activity = Robolectric.buildActivity(CachingActivity.class).setup().get();
        Wait.until(() -> ((ExpandableListView) activity.findViewById(android.R.id.list)).getExpandableListAdapter() != null);
        ExpandableListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }
}
