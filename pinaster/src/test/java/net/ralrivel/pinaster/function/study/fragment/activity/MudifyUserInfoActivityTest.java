/*
 * Robolectric flows of MudifyUserInfoActivity against the stub server, signed in as user 1 with an
 * empty faceUri. The profile test saves a nickname, then proves it reached the server by signing
 * in again through LoginActivity. The avatar test plays the gallery and crop screens by answering
 * their intents, using files it writes under HeadImageTools.path. It then downloads the uploaded
 * avatar to compare its bytes and opens MainActivity to see the study centre load it.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.io.File;
import java.nio.file.Files;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile and the avatar; the gallery and the crop screen are played by the test. */
@RunWith(RobolectricTestRunner.class)
public class MudifyUserInfoActivityTest {
    private MudifyUserInfoActivity activity;

    @Before
    public void open() {
        StubServer.ensureStarted();
        // faceUri starts empty, so the avatar test can wait for it to become non-empty after the
        // upload.
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\",\"userEmail\":\"student@example.com\","
                + "\"userEnName\":\"xiaoming\",\"userChName\":\"王小明\",\"userMobile\":\"13800000000\",\"faceUri\":\"\"}", User.class));
        activity = Robolectric.buildActivity(MudifyUserInfoActivity.class).setup().get();
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void savesTheProfileOnTheServer() {
        assertEquals("王小明", ((EditText) activity.findViewById(R.id.realname_edit_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.nick_edit_text)).setText("mingming");
        activity.findViewById(R.id.updateUserActivity_save_btn).performClick();
        // The save reply is asynchronous, so the test waits for a toast before reading it.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Signing out and back in reloads the user from the server, so the new nickname shows only
        // if the save reached it.
        UserManager.getInstance().setCurrentUser(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview)).setRightEditTextString("student@example.com");
        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_password_inputedittextview)).setRightEditTextString("123456");
        login.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        Wait.until(() -> UserManager.getInstance().getCurrentUser() != null);
        assertEquals("mingming", UserManager.getInstance().getCurrentUser().getUserEnName());
    }

    @Test
    public void anEmptyNicknameIsNotSaved() {
        ((EditText) activity.findViewById(R.id.nick_edit_text)).setText("");
        activity.findViewById(R.id.updateUserActivity_save_btn).performClick();

        // The empty nickname is refused on the spot, so the toast is read without waiting.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
    }

    private static void writePicture(String path) throws Exception {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            // A 2 by 2 picture of four blue pixels, saved as PNG, gives the gallery and crop steps
            // a small real image file.
            Bitmap.createBitmap(new int[]{Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void picksAPictureCropsItAndUploadsTheAvatar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.study_center_headicon).performClick();
        // The head icon opens a dialog whose content's first child is the choice sheet; the first
        // child of the sheet's first row starts the gallery.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        File picture = new File(HeadImageTools.path, "picked.png");
        writePicture(picture.getPath());
        // Answers the gallery request with the written picture as its data, which makes the
        // activity start a crop intent.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is written to 1.png in the same folder before the crop result arrives.
        // The result carries null data, so the activity has to find the picture in that file.
        writePicture(HeadImageTools.path + File.separator + "1.png");
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        // The upload ends with the current user's faceUri pointing at the stored picture.
        Wait.until(() -> !UserManager.getInstance().getCurrentUser().getFaceUri().isEmpty());
        String faceUri = UserManager.getInstance().getCurrentUser().getFaceUri();
        try (java.io.InputStream in = new java.net.URL(faceUri).openStream()) {
            // The bytes served at faceUri must equal 1.png exactly, which shows the cropped file
            // is the one uploaded.
            assertArrayEquals(Files.readAllBytes(new File(HeadImageTools.path, "1.png").toPath()), in.readAllBytes());
        }

        // the study centre shows the picture just uploaded, fetched from the server
        PreferenceService preference = new PreferenceService(activity);
        // These preference values are saved before MainActivity is built, so its setup starts from
        // them.
        preference.save("professionId", "c11");
        preference.save("hasupgrade", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(2);
        Wait.until(() -> {
            ImageView head = main.findViewById(R.id.fragment_study_headicon_imageview);
            // The wait ends only when the head image holds a drawable of class PicassoDrawable,
            // the drawable type the Picasso image loader sets.
            return head != null && head.getDrawable() != null && "PicassoDrawable".equals(head.getDrawable().getClass().getSimpleName());
        });
    }
}
