/*
 * Hosts SelectProfessionLevelSubjectFragment in a full-screen FrameLayout under a header whose
 * left button closes the screen. The fragment reports back through fragmentCallback. Code 1 makes
 * the activity finish with result code 1 for whoever launched it.
 */
package net.ralrivel.wepass.function.work.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.work.fragment.SelectProfessionLevelSubjectFragment;

/**
 * 选择专业层次科目
 */
public class SelectProfessionLevelSubjectActivity extends MainframeActivity implements View.OnClickListener {

    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code and given the fixed id R.id.layout_content, so after a
        // restart the fragment manager can find the re-created fragment by that same id.
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setId(R.id.layout_content);
        setContentView(layout);
        mFragment = new SelectProfessionLevelSubjectFragment();
        Bundle bundle = new Bundle();
        // The fragment is asked to refresh, and its BUNDLEKEY flag is set to false.
        bundle.putBoolean("isRefresh", true);
        bundle.putBoolean(SelectProfessionLevelSubjectFragment.BUNDLEKEY, false);
        mFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle(R.string.title_select_specialty);
        // After a configuration change the fragment manager has already restored the fragment, so
        // the existing one is reused and the new instance from above is dropped; adding it as well
        // would stack two fragments in one container.
        Fragment restoredFragment = fragmentManager.findFragmentById(layout.getId());
        if (restoredFragment != null) {
            mFragment = restoredFragment;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(layout.getId(), mFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mBtnHeaderLeftDefaultButton.getId()) {
            finish();
        }
    }

    @Override
    public void fragmentCallback(int what, Object... objs) {
        // Only code 1 is handled; any other code leaves the screen open.
        if (what == 1) {
            setResult(1);
            finish();
        };
    }
    
}
