/*
 * Robolectric check that ModifyUserNickNameActivity fills its field from the MODIFY_NICK_NAME
 * extra and, on save, finishes with result code 100 and the edited text in that same extra.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.widget.ModifyUserInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One profile field per screen: the edited nickname goes back to the profile. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserNickNameActivityTest {

    @Test
    public void savesTheNicknameBackToTheProfile() {
        ModifyUserNickNameActivity activity = Robolectric.buildActivity(ModifyUserNickNameActivity.class,
                new Intent().putExtra("MODIFY_NICK_NAME", "xiaoming")).setup().get();
        ModifyUserInfoView field = activity.findViewById(R.id.title_modifyuserinfoview);
        assertEquals("xiaoming", field.getRightEditTextText());

        // After the field is edited, the click on the parent of tv_text is what sets the result
        // checked below.
        field.setRightEditTextText("mingming");
        ((View) activity.findViewById(R.id.tv_text).getParent()).performClick();

        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("mingming", shadowOf(activity).getResultIntent().getStringExtra("MODIFY_NICK_NAME"));
    }
}
