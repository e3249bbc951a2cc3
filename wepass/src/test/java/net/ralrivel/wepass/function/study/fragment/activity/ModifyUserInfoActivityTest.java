/*
 * Exercises the profile screens for the seeded user logged in as 13800000000. The tests click a
 * row on ModifyUserInfoActivity, open the screen it started from next, and act there. The results
 * are checked on the current user and by logging in again on the stub server. The avatar test
 * skips the crop screen: it writes the file that screen would leave and hands the result straight
 * to onActivityResult.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {

    /** The profile's nickname row edits the nickname; an empty one is refused, a new one is stored. */
    @Test
    public void changesTheNickname() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity profile = open(ModifyUserInfoActivity.class, intent(ModifyUserInfoActivity.class));
        profile.findViewById(R.id.nickname_Layout).performClick();
        Activity nickname = open(ModifyUserNickNameActivity.class, next(profile));
        EditText field = nickname.findViewById(R.id.nickname_EditText);
        // The field opens filled with the nickname the seeded user already has.
        assertEquals("学员张三", field.getText().toString());
        // The save action has no id of its own, so it is reached as the LinearLayout around the
        // tv_text label.
        LinearLayout save = (LinearLayout) ((android.view.ViewGroup) nickname.findViewById(R.id.tv_text).getParent());

        field.setText("");
        save.performClick();
        // The empty-nickname toast is checked at once with no Wait, while saving a real name is
        // waited for until the screen finishes.
        assertTrue(toastShows("请输入昵称"));
        field.setText("小张");
        save.performClick();
        Wait.until(nickname::isFinishing);
        assertEquals("小张", UserManager.getInstance().getCurrentUser().getNickname());
        assertTrue(post("method=education.login&phone=13800000000&password=123456").contains("\"nickname\":\"小张\""));
    }

    /** The birthday picker opens on the stored birthday, so confirming it keeps that date. */
    @Test
    public void theBirthdayPickerStartsOnTheStoredBirthday() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity profile = open(ModifyUserInfoActivity.class, intent(ModifyUserInfoActivity.class));
        profile.findViewById(R.id.birthday_Layout).performClick();
        Activity birthday = open(ModifyUserBirthdayActivity.class, next(profile));
        // The birthday screen has its own birthday_Layout row, and clicking it opens the date
        // picker dialog.
        birthday.findViewById(R.id.birthday_Layout).performClick();
        // Confirming with "完成" and no date change must leave the stored date "1995-06-01" in
        // place.
        click(ShadowDialog.getLatestDialog(), "完成");
        assertEquals("1995-06-01", ((TextView) birthday.findViewById(R.id.birthday_TextView)).getText().toString());
    }

    /** A cropped avatar is uploaded and the user's head image on the server points at the upload. */
    @Test
    public void uploadsTheCroppedAvatar() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        ModifyUserInfoActivity profile = open(ModifyUserInfoActivity.class, intent(ModifyUserInfoActivity.class));
        // what the crop screen leaves behind: the avatar file under the user's id
        File avatar = new File(HeadImageTools.path, "1.png");
        avatar.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // An 8×8 PNG is enough for an upload to pass through to the server.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 3003 with null data is the call the test uses to start the upload.
        profile.onActivityResult(3003, Activity.RESULT_OK, null);

        Wait.until(() -> toastShows("上传成功"));
        // The server's login answer must now carry a head image path ending in the uploaded file
        // name.
        assertTrue(post("method=education.login&phone=13800000000&password=123456").contains("/wepass/media/1.png"));
    }
}
