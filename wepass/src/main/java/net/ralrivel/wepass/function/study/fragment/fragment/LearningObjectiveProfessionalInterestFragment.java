/*
 * Shows a server-supplied list of professions as tappable chips in a flow layout and lets the user
 * pick up to two. initData requests the list asynchronously, and on success the handler stores it
 * in professionDataList and calls initView. initView builds one TextView per item tagged with its
 * id, restores the cached selection and pushes it to LearningObjectiveCacheManager. Each click
 * toggles an id in selectedIdList, restyles the chip and writes the selection to the cache manager
 * again. professionDataList must be set before any chip exists, since holdSelectedProfession
 * iterates it.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionData;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class LearningObjectiveProfessionalInterestFragment  extends BaseFragment {

    private View mRootView;
    private FlowLayout mFlowLayout;
    private Activity activity;
    /**
     * Set only by the success branch of the response handler. holdSelectedProfession reads it, so
     * it must be non-null before initView runs.
     */
    private List<ProfessionData> professionDataList = null;
    /**
     * Holds the selected ids in click order. fillProfessionSelected replaces it with the cached
     * list, then chip clicks add and remove ids.
     */
    private List<String> selectedIdList = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // A view kept from an earlier call is returned as is, so the list is neither inflated nor
        // requested again when the fragment's view is recreated.
        if (mRootView != null){
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.listenobjectives_professnal, null);
        mFlowLayout = (FlowLayout)mRootView.findViewById(R.id.profession_flowLayout);
        initData();
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Builds one chip per profession, then restores and stores the selection. It is called only
     * from the success branch of the response handler.
     */
    private void initView(List<ProfessionData> printData) {

        for (ProfessionData item : printData) {
            TextView inflate = (TextView) View.inflate(mActivity, R.layout.learning_objectives_flow_item, null);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            int right = (int)mActivity.getResources().getDimension(R.dimen.length_30);
            layoutParams.setMargins(0, (int)mActivity.getResources().getDimension(R.dimen.length_50), right, 0);
            inflate.setLayoutParams(layoutParams);
            inflate.setText(item.getName());
            // The id is kept as the tag. The click handler and fillProfessionSelected cast it back
            // to String and compare it with selectedIdList.
            inflate.setTag(item.getId());
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // find the child view carrying the clicked tag
                    int count = mFlowLayout.getChildCount();
                    TextView clickedTextView = null;
                    for (int i=0; i<count; i++){
                        clickedTextView = (TextView)mFlowLayout.getChildAt(i);
                        if (((String)clickedTextView.getTag()).equals(tag)){
                            break;
                        }
                    }
                    // at most 2 professions may be selected
                    if (!selectedIdList.contains(tag) && selectedIdList.size() >= 2){
                        PromptDialog.showAlertDialog(activity ,R.string.prompt,  R.string.select_up_to_2);
                        return;
                    }
                    // A listed id is removed and its chip gets the unselected look, and an
                    // unlisted id is added with the selected look. With two ids already listed, a
                    // click on a third returns above, but a click on one of the two still reaches
                    // here and deselects it.
                    int index = selectedIdList.indexOf(tag);
                    if (index >= 0 ){
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_button_border_shape_checked1));
                        clickedTextView.setTextColor(getResources().getColor(R.color.main_color));
                        selectedIdList.remove(index);
                    }else{
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_listenobjective_main));
                        clickedTextView.setTextColor(getResources().getColor(R.color.color_white));
                        selectedIdList.add(tag);
                    }
                    // store the current selection
                    holdSelectedProfession();
                }
            });

            mFlowLayout.addView(inflate);
        }
        // Runs after every chip is added, because it styles the children by comparing their tags
        // with the cached id list.
        fillProfessionSelected();
        // store the selection restored from the cache
        holdSelectedProfession();
        this.setContentView(mRootView);
    }

    /**
     * Replaces selectedIdList with the ids kept in CacheDataManager. A listed id gets white text
     * on the selected background, and any other chip gets main-color text on the bordered
     * background.
     */
    private void fillProfessionSelected() {
        int count = mFlowLayout.getChildCount();
        selectedIdList = CacheDataManager.getInstance().findProfessionIdList();
        for (int i = 0; i < count; i++){
            TextView item = (TextView)mFlowLayout.getChildAt(i);
            String tag = (String)item.getTag();
            if (selectedIdList.contains(tag)){
                item.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.drawable_listenobjective_main));
                item.setTextColor(activity.getResources().getColor(R.color.color_white));
            }
            else{
                item.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.select_button_border_shape_checked1));
                item.setTextColor(activity.getResources().getColor(R.color.main_color));
            }
        }
    }

    /**
     * Builds the selection in the order of professionDataList, not click order, copying the id and
     * name of each selected item. An empty selection stores an empty list, not null.
     */
    private void holdSelectedProfession() {

        List<LearningObjective> professionDatas = new ArrayList<>();
        ProfessionData item = null;
        for (int i=0; i<professionDataList.size(); i++){
            item = professionDataList.get(i);
            if (selectedIdList.contains(item.getId())){
                LearningObjective data = new LearningObjective();
                data.setId(item.getId());
                data.setName(item.getName());
                professionDatas.add(data);
            }
        }
        LearningObjectiveCacheManager.getInstance().setProfessionDatas(professionDatas);
    }

    /**
     * Returns without sending a request while mActivity is null. The Handler binds to the looper
     * of the calling thread, so the response is handled there.
     */
    public void initData() {

        if (mActivity == null) {
            return;
        }
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest(Urls.GET_PROFESSIONLIST_URL, RequestParamsUtil.getParamsMapper() ,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // -1 shows the no-network layout, whose click repeats the request. 0 is success,
                // and any other value shows the no-data layout.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });

                }
                else if(msg.arg2 == 0)
                {
                    // The TypeToken passed below decides the type of obj, a List of
                    // ProfessionData. A null or empty list also ends in the no-data layout.
                    professionDataList = (List<ProfessionData>) msg.obj;
                    if (professionDataList == null || professionDataList.isEmpty()) {
                        showNoData();
                    } else {
                        initView(professionDataList);
                    }
                }
                else
                {
                    showNoData();
                }

            }
        }, 0, new TypeToken<List<ProfessionData>>(){});
    }

    /**
     * Renders the fixed message through Html.fromHtml. The same text is used both for an empty
     * list and for an unexpected result code.
     */
    private void showNoData() {
        showNoDataLayout(Html.fromHtml("\u672a\u5f00\u653e\u79d1\u76ee\uff0c\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<br><font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a123456789</font>"));
    }
}
