/*
 * Asks for a set of runtime permissions and reports the outcome to the calling activity as a
 * result code. A caller starts it through startActivityForResult, which stores the permission
 * array in the intent. onCreate keeps only the permissions not yet held. If none are missing it
 * finishes at once; otherwise it opens the system request. onRequestPermissionsResult turns the
 * answers into one code, and both paths end in finishWith.
 */
package net.ralrivel.lib.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请页：申请调用方给出的权限，全部授予时返回PERMISSIONS_GRANTED，否则返回PERMISSIONS_DENIED
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * The request code is fixed because this activity makes only one request, so
     * onRequestPermissionsResult does not check it.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "net.ralrivel.lib.permissions.extra_permission";

    /**
     * 启动权限申请页，结果以requestCode回到调用方的onActivityResult
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The varargs arrive as a String[], which onCreate reads back with getStringArrayExtra
        // under the same key.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        List<String> lacking = new ArrayList<String>();
        // A missing extra counts as nothing to request, so the page finishes at once with
        // PERMISSIONS_GRANTED.
        if (permissions != null) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    lacking.add(permission);
                }
            }
        }
        if (lacking.isEmpty()) {
            finishWith(PERMISSIONS_GRANTED);
        } else {
            // Only the missing permissions are requested, so one already held is never asked for
            // again.
            requestPermissions(lacking.toArray(new String[lacking.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One refusal is enough to return PERMISSIONS_DENIED.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finishWith(PERMISSIONS_DENIED);
                return;
            }
        }
        // An empty grantResults array (a request that ended with no answers) counts as denied, not
        // granted.
        finishWith(grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
