/*
 * The grid shows an optional camera cell followed by every image path the MediaStore query
 * returns, and taps toggle paths in a selection list capped at the options' maximum. The selection
 * and any pending camera file survive recreation through the saved state. Confirming, with the
 * done button or by a successful camera capture, hands the selection back and finishes; the back
 * button finishes without setting a result. The done button's label and enabled state are
 * refreshed after each change so they track the selection count against the options' limits.
 */
package com.example.sanjay.selectorphotolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.sanjay.selectorphotolibrary.bean.ImgOptions;
import com.example.sanjay.selectorphotolibrary.utils.ImageSchemeUtils;
import com.example.sanjay.selectorphotolibrary.widget.PromptToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose photos among the device's images, newest first, as ImgOptions allows.
 * Confirming returns RESULT_OK with the chosen paths as a string list under EXTRA_DATA.
 */
public class SelectedPhotoActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Key under which callers read the chosen paths from the result intent.
     */
    public static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_OPTIONS = "extra_options";
    /**
     * Request code for the camera capture, checked again in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    private static final String STATE_SELECTED = "state_selected";
    private static final String STATE_CAMERA_FILE = "state_camera_file";

    private ImgOptions options;
    /**
     * Every image path from the query, in grid order after the camera cell.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Kept as an ArrayList because it goes straight into the Bundle and the result Intent; its
     * order is the order of picking.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private PhotoAdapter adapter;
    private Button doneButton;
    private PromptToast promptToast;
    /**
     * Output file of the capture in progress; null until the camera cell is tapped.
     */
    private File cameraFile;

    /**
     * onCreate reads its options from this extra, so start the activity with this intent, and for
     * a result.
     */
    public static Intent makeIntent(Context context, ImgOptions options) {
        Intent intent = new Intent(context, SelectedPhotoActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_photo_activity);
        options = (ImgOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        // The loader is initialized once per process; a configuration set earlier is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        promptToast = new PromptToast(this);
        // Restores picks and the pending camera file when the activity is recreated, for example
        // while the camera app is in front.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_SELECTED);
            if (saved != null) {
                selected.addAll(saved);
            }
            String camera = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (camera != null) {
                cameraFile = new File(camera);
            }
        }
        findViewById(R.id.photo_back).setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.photo_done);
        doneButton.setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.photo_grid);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Only the file path column is read, newest first; a null cursor leaves only the camera
        // cell, if shown.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Runs after the restore so the label counts restored picks.
        updateDoneButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cell 0 is the camera only when the options show it; otherwise it is an ordinary photo.
        if (options.isShowCamera() && position == 0) {
            // The shot would add one more path, so the camera is refused once the maximum is
            // reached.
            if (selected.size() >= options.getMaxCount()) {
                promptToast.show(getString(R.string.photo_max, options.getMaxCount()));
                return;
            }
            cameraFile = new File(getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, TAKE_PICTURE);
            return;
        }
        // Position includes the camera cell: with the camera shown, position 3 maps to paths index
        // 2.
        String path = (String) adapter.getItem(position);
        // Unchecking is always allowed; only adding is bounded by the maximum.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= options.getMaxCount()) {
            promptToast.show(getString(R.string.photo_max, options.getMaxCount()));
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_back) {
            finish();
        } else if (v.getId() == R.id.photo_done) {
            finishWithSelection();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_SELECTED, selected);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the selection unchanged and keeps the picker open.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && cameraFile != null) {
            selected.add(cameraFile.getAbsolutePath());
            // A capture confirms at once, like pressing done.
            finishWithSelection();
        }
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_DATA, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * With max 9 and 2 picks the label gets 2 and 9; with minCount 1 the button stays disabled
     * until the first pick.
     */
    private void updateDoneButton() {
        doneButton.setText(getString(R.string.photo_done, selected.size(), options.getMaxCount()));
        doneButton.setEnabled(selected.size() >= options.getMinCount());
    }

    private class PhotoAdapter extends BaseAdapter {

        /**
         * Shifts photos one cell when the camera cell takes position 0.
         */
        private int offset() {
            return options.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            // Ten photos with the camera shown give eleven cells.
            return paths.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            // Null marks the camera cell, which getView and onItemClick handle separately.
            return position < offset() ? null : paths.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so both branches below reset the image and the checkbox.
            if (convertView == null) {
                convertView = View.inflate(SelectedPhotoActivity.this, R.layout.selected_photo_item, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.photo_image);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.photo_check);
            String path = (String) getItem(position);
            if (path == null) {
                // Stops a load started for this recycled view's earlier photo from replacing the
                // camera icon.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.photo_camera);
                checkBox.setVisibility(View.GONE);
            } else {
                // Device paths are given a file scheme before the loader sees them.
                ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(path), imageView);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(selected.contains(path));
            }
            return convertView;
        }
    }
}
