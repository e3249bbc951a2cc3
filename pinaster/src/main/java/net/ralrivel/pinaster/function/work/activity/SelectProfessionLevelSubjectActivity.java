/*
 * Hosts SelectProfessionLevelSubjectFragment in a full-screen FrameLayout under a header titled
 * title_select_specialty. The fragment is given isRefresh true and its BUNDLEKEY flag false. When
 * the fragment reports request code 1 through fragmentCallback, the activity sets result 1 and
 * closes.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.work.fragment.SelectProfessionLevelSubjectFragment;

public class SelectProfessionLevelSubjectActivity extends MainframeActivity implements View.OnClickListener {

    private Fragment mFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout mLayoutRoot = new FrameLayout(this);
        mLayoutRoot.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A fixed id lets findFragmentById find the fragment that the FragmentManager restores
        // after recreation.
        mLayoutRoot.setId(R.id.layout_content);

        setContentView(mLayoutRoot);
        mFragment = new SelectProfessionLevelSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRefresh",true);
        bundle.putBoolean(SelectProfessionLevelSubjectFragment.BUNDLEKEY,false);
        mFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();

        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle(R.string.title_select_specialty);
        // A restored fragment is reused instead of adding a second one to the same container; in
        // that case the new mFragment and its arguments are discarded.
        Fragment restoredFragment = manager.findFragmentById(mLayoutRoot.getId());
        if (restoredFragment != null) {
            mFragment = restoredFragment;
        } else {
            FragmentTransaction transaction= manager.beginTransaction();

            transaction.add(mLayoutRoot.getId(), mFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the header's left button then closes this
        // screen.
        super.onClick(view);
        if (view.getId() == mBtnHeaderLeftDefaultButton.getId()) {
            this.finish();
        }
    }

    @Override
    public void fragmentCallback(int requestCode, Object... obj) {
        //请求码为1时设置结果并关闭页面
        if(requestCode == 1) {
            setResult(1);
            finish();
        }
    }
}
