/*
 * Hosts a FreeWorkFragment in this screen's fragment container under the header inherited from
 * MainframeActivity. The fragment is added only on first creation. The header's left button closes
 * the screen.
 */
package net.ralrivel.pinaster.function.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.work.fragment.FreeWorkFragment;

public class FreeSubjectActivity extends MainframeActivity{
	
	private RelativeLayout fragmentLayout;
	
	private FreeWorkFragment freeworkFragment;
	private FragmentManager workFragmentManager;
	private FragmentTransaction workFragmentTransaction;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_subject);
        fragmentLayout = (RelativeLayout) findViewById(R.id.fragment_layout);
        workFragmentManager = getSupportFragmentManager();
        // A screen restored from saved state already holds its restored fragment.
        if (savedInstanceState == null) {
            freeworkFragment = new FreeWorkFragment();
            workFragmentTransaction = workFragmentManager.beginTransaction();
            // The fragment is placed into the container id given in activity_free_subject; the
            // layout must define fragment_layout for this add to succeed.
            workFragmentTransaction.add(R.id.fragment_layout,
                    freeworkFragment);
            workFragmentTransaction.commit();
        }
        
        // The title view and left button are inherited header fields that MainframeActivity must
        // have bound before this point.
        mTvHeaderTitle.setText("免费题库");
	    mBtnHeaderLeftDefaultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreeSubjectActivity.this.finish();
			}
		});
    }
	
}
