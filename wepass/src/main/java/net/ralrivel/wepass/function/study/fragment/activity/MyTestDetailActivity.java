/*
 * Shows one subject's practice screen as two fixed pager tabs, point practice and full-paper
 * simulation, and offers a purchase confirmation for simulation papers. The launching intent
 * supplies the subject, plus the purchase flow and commodity id that are read when buying.
 * initView must run before initData, because initData binds the pager and indicator that initView
 * looks up. The buy dialog reads the selected paper from the simulation fragment, and the adapter
 * keeps that reference pointing at the instance the pager actually displays.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.ProductTypeEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityRecommendActivity;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.study.fragment.entity.VolumeEntity;
import net.ralrivel.wepass.function.study.fragment.fragment.ExerciseTestFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.VolumeSimulationFragment;
import net.ralrivel.wepass.function.study.fragment.widget.TabPageIndicator2;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;

/**
 * 我的练题进入详情界面
 *
 */
public class MyTestDetailActivity extends MainframeActivity {

    private ViewPager pager;
    private TabPageIndicator2 indicator2;
    private SubjectEnitiy mSubjectEntity;
    /**
     * Order matters: indexes 0 and 1 line up with the titles in CONTENT.
     */
    private List<Fragment> mTestDetailList;
    private static final String[] CONTENT = new String[]{"考点练习", "套卷模拟"};
    private CommenUseAlertDialog mConfirmDialogForCommBuy;
    /**
     * Reassigned in instantiateItem, so it may differ from the instance created in initData.
     */
    private VolumeSimulationFragment mVolumeSimulationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    private void initView() {
        setContentView(R.layout.activity_my_test_detail);
        // The intent must carry a SubjectEnitiy under "subject"; its name is read on the next line
        // without a null check.
        mSubjectEntity = (SubjectEnitiy) getIntent().getSerializableExtra("subject");
        //设置title
        setHeaderTitle(mSubjectEntity.getName());
        pager = (ViewPager) findViewById(R.id.test_detail_ViewPager);
        indicator2 = (TabPageIndicator2) findViewById(R.id.test_detail_indicator2);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    private void initData() {
        mTestDetailList = new ArrayList<Fragment>();
        ExerciseTestFragment examiningExerciseTestFragment = new ExerciseTestFragment();
        mVolumeSimulationFragment = new VolumeSimulationFragment();
        mTestDetailList.add(examiningExerciseTestFragment);
        mTestDetailList.add(mVolumeSimulationFragment);

        TestDetailAdapter adapter = new TestDetailAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator2.setViewPager(pager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject", mSubjectEntity);
        // Only the exercise fragment receives the subject as an argument; the simulation fragment
        // gets none here.
        examiningExerciseTestFragment.setArguments(bundle);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mBtnHeaderLeftDefaultLayout.getId()) {
            this.finish();
        }
    }

    /**
     * 显示购买二次确认提示框
     */
    public void showBuyConfirmDialog() {

        // The dialog is built once and cached, and later calls only call show() on the cached
        // instance.
        if (mConfirmDialogForCommBuy == null) {
            mConfirmDialogForCommBuy = new CommenUseAlertDialog(this);
            mConfirmDialogForCommBuy.getTitleTextView().setText(R.string.buy_question_confirm_info);
            mConfirmDialogForCommBuy.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            mConfirmDialogForCommBuy.getContentTextView().setVisibility(View.GONE);
            mConfirmDialogForCommBuy.setTwoBtnText(R.string.counsel, R.string.buy_now);
            // The consult button opens the cached consult URL with an ACTION_VIEW intent and
            // leaves the dialog open.
            mConfirmDialogForCommBuy.getmNegativeButton().setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CacheDataManager
                    .getInstance().getQqConsultUrl()))));
            mConfirmDialogForCommBuy.getmPositiveButton().setOnClickListener(v -> {
                mConfirmDialogForCommBuy.dismiss();

                // Purchase requires a bound phone number; without one a toast is shown and nothing
                // else happens.
                if (StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())) {
                    Toast.makeText(MyTestDetailActivity.this, getResources().getString(R.string.bind_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a selected paper in the simulation tab there is nothing to buy, so a
                // toast is shown instead of a purchase.
                VolumeEntity volumeEntity = mVolumeSimulationFragment.getCurrentVolumeEntity();
                if (volumeEntity == null) {
                    Toast.makeText(MyTestDetailActivity.this, getResources().getString(R.string.find_volume_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                //通过mall购买单个套卷
                if (TestPaperActionFlowEnum.FromMall.getValue() == getIntent().getIntExtra("testPaperFlow", 0)) {
                    Util.generateOrder(MyTestDetailActivity.this, getIntent().getStringExtra("commodityId"));
                } else {//查看单个商品
                    // Otherwise the recommendation screen opens for this subject as a
                    // question-bank product, narrowed to the selected paper's question id.
                    CommRecommendDto commRecommendDto = new CommRecommendDto(mSubjectEntity.getId(), ProductTypeEnum.QuestionBank.getValue());
                    commRecommendDto.setQuestionId(volumeEntity.getQuestionId());
                    Intent intent = new Intent(MyTestDetailActivity.this, CommodityRecommendActivity.class);
                    intent.putExtra("commRecommendDto", commRecommendDto);
                    startActivity(intent);
                }

            });
        } else {
            mConfirmDialogForCommBuy.show();
        }
    }

    class TestDetailAdapter extends FragmentPagerAdapter {

        public TestDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return mTestDetailList.get(position);
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager kept from an earlier
         * instance, for example after the activity is recreated, instead of the one from getItem.
         * Capturing it here keeps showBuyConfirmDialog reading the fragment that is on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof VolumeSimulationFragment) {
                mVolumeSimulationFragment = (VolumeSimulationFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return mTestDetailList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The count is 2, matching CONTENT's length, so the modulo never wraps in practice.
            return CONTENT[position % CONTENT.length];
        }
    }


}
