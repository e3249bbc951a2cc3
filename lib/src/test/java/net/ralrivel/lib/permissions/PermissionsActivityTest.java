/*
 * Drives PermissionsActivity with Robolectric, starting it through its startActivityForResult
 * helper from a plain caller activity and reading the result code it finishes with. A permission
 * that is already granted makes it finish with PERMISSIONS_GRANTED. A permission that is not
 * granted is requested, and a denied answer makes it finish with PERMISSIONS_DENIED.
 */
package net.ralrivel.lib.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    private PermissionsActivity open(String permission) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.startActivityForResult(caller, 99, permission);
        // The intent the helper started is taken from the caller and used to build the activity,
        // so the activity gets the extras the helper put in.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
    }

    @Test
    public void answersGrantedAtOnceAndDeniedAfterARefusal() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsActivity granted = open(Manifest.permission.CAMERA);
        assertTrue(granted.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(granted).getResultCode());

        PermissionsActivity asked = open(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(asked).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the test delivers the denial by calling the
        // result callback itself.
        asked.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(asked.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(asked).getResultCode());
    }
}
