/*
 * Shows the browsing-history screen. onCreate inflates the history layout, sets the header title
 * from a string resource and makes the header's left button close the activity; this screen sends
 * no request.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;

/**
 * 我的浏览历史Activity
 */
public class MyHistoryActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_my_history);
        
        mTvHeaderTitle.setText(R.string.title_my_history);
        mBtnHeaderLeftDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
}
