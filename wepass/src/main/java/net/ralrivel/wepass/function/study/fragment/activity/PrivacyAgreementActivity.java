/*
 * Shows a static privacy-agreement page from a layout, with its heading and main text drawn in
 * fake bold. The header button and the hardware back key both close the screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

public class PrivacyAgreementActivity extends MainframeActivity implements View.OnClickListener {


    TextView textView_main;
    TextView textView_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        initView();
    }

    private void initView() {
        setHeaderTitle("职呀自考APP用户隐私协议");
        textView_main = (TextView) findViewById(R.id.register_agreement_main);
        // Fake bold thickens the glyph strokes through the Paint rather than switching to a bold
        // typeface.
        textView_main.getPaint().setFakeBoldText(true);
        textView_title = (TextView) findViewById(R.id.aggreement_title);
        textView_title.getPaint().setFakeBoldText(true);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnHeaderLeftDefaultLayout) {
            this.finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here by finishing and returning true, so the base class never
        // sees it; other keys go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
