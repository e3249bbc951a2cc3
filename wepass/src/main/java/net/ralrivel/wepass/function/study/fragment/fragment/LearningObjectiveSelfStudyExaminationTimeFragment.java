/*
 * Lists the exam periods returned by the server as rows lettered A, B, C and lets the user check
 * at most one. initData requests the list, and on success it checks the item whose sysValue equals
 * the exam time kept in CacheDataManager and hands the list to ExamAdapter through initView. Each
 * tap on a row's letter calls resetSelectedItem, which toggles that item and clears all others.
 * holdSelectedValue then writes the checked item, or null, to LearningObjectiveCacheManager. The
 * checked state lives in the ExamTimeData items themselves, so getView restyles every row from it.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.ExamTimeData;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class LearningObjectiveSelfStudyExaminationTimeFragment extends BaseFragment {

    /**
     * Replaced by the response list on success. initView hands the same list object to the
     * adapter, so checked flags set here are the ones the adapter draws.
     */
    private List<ExamTimeData> mExamTimeDataList;
    private View mRootView;
    private ListView mJoinExamListView;
    private Activity activity;
    private ExamAdapter mExamAdapter;
    // selection letter views created by the adapter
    private List<TextView> mExamTimeTextViewList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container, no view is built and no request is made.
        if (container == null) {
            return null;
        }
        // reuse the already created view
        if (mRootView != null ){
            return mRootView;
        }
        mRootView = View.inflate(mActivity, R.layout.listenobjectives_exam, null);
        mJoinExamListView = (ListView) mRootView.findViewById(R.id.listenobjectives_exam_listview);

        mExamTimeDataList = new ArrayList<>();
        mExamAdapter = new ExamAdapter();

        mJoinExamListView.setAdapter(mExamAdapter);
        // Runs after the adapter is set, so initView only has to swap the list and notify.
        initData();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Swaps the adapter's list and redraws, then shows mRootView through setContentView.
     */
    private void initView(List<ExamTimeData> printData) {
        mExamAdapter.setExamTimeDataList(printData);
        mExamAdapter.notifyDataSetChanged();
        this.setContentView(mRootView);
    }

    /**
     * Holds the row views plus the id of the bound item. The id is rewritten on every bind, so the
     * click listener, which reads it at click time, acts on the item the recycled row shows now.
     */
    class ViewHolder{
        TextView selectItemTextView;
        TextView examTimeTextView;
        // id of the exam time shown in this row
        String id;
    }

    class ExamAdapter extends BaseAdapter{

        /**
         * Starts empty so getCount returns 0 until setExamTimeDataList is called. The setter keeps
         * the given list object itself.
         */
        private List<ExamTimeData> examTimeDataList = new ArrayList<ExamTimeData>();

        public void setExamTimeDataList(List<ExamTimeData> examTimeDataList) {
            this.examTimeDataList = examTimeDataList;
        }

        @Override
        public int getCount() {
            return examTimeDataList.size();
        }

        @Override
        public ExamTimeData getItem(int position) {
            return examTimeDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id. Selection works on ExamTimeData ids, not on
            // this value.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // A row is inflated only when there is no view to recycle, and only then is its letter
            // view added to mExamTimeTextViewList.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.listenobjectives_exam_item, parent, false);
                viewHolder.selectItemTextView = (TextView) convertView.findViewById(R.id.listenobjectives_exam_item_check_textview);
                mExamTimeTextViewList.add(viewHolder.selectItemTextView);
                viewHolder.examTimeTextView = (TextView) convertView.findViewById(R.id.listenobjectives_exam_item_time_textview);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // row letter: A, B, C, ...
            char c = (char)(position+65);
            char[] ch = {c};
            viewHolder.selectItemTextView.setText(new String(ch));

            final ExamTimeData item = examTimeDataList.get(position);
            String sysValue = item.getSysValue();
            try {
                // sysValue is read as epoch milliseconds. A non-numeric or null value throws, the
                // exception is caught, and the time text is cleared for this row.
                Date date = new Date(Long.valueOf(sysValue));
                // Formats the year and month of the date with a fixed pattern and appends a fixed
                // suffix. A new formatter is made on each bind.
                SimpleDateFormat format = new SimpleDateFormat("yyyy\u5e74MM\u6708");
                String m = "\u8003\u671f";
                String examTimeStr = format.format(date) + m;
                viewHolder.examTimeTextView.setText(examTimeStr);
            } catch (Exception e) {
                viewHolder.examTimeTextView.setText("");
            }

            viewHolder.id = item.getId();

            // The unchecked style is the default, and a checked item switches to white text on the
            // selected background.
            int selectTextColor = R.color.common_text_color_black_middle;
            int selectItemTextViewBackground = R.drawable.study_listenobjectives_txt_img_nor;
            if(item.isChecked()){
                selectTextColor = R.color.color_white;
                selectItemTextViewBackground = R.drawable.study_listenobjectives_txt_img_selecter;
            }
            viewHolder.selectItemTextView.setTextColor(getResources().getColor(selectTextColor));
            viewHolder.selectItemTextView.setBackgroundDrawable(getResources().getDrawable(selectItemTextViewBackground));

            // A listener is set on every bind, replacing the one left from the row's previous
            // item.
            viewHolder.selectItemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle this item and clear the others
                    resetSelectedItem(viewHolder.id) ;
                    // store the current selection
                    holdSelectedValue();
                }
            });

            return convertView;
        }

        /**
         * Stores the checked item's id, with its sysValue as the name, in a one-element list, or
         * null when nothing is checked. sysValue is the same value initData compares with the
         * cached exam time.
         */
        private void holdSelectedValue() {
            // first checked item, if any
            ExamTimeData selectedItem = null;
            for (ExamTimeData item : examTimeDataList){
                if (item.isChecked()){
                    selectedItem = item ;
                    break;
                }
            }
            if (selectedItem == null) {
                LearningObjectiveCacheManager.getInstance().setExamDatas(null);
            } else {
                List<LearningObjective> professionDatas = new ArrayList<>();
                LearningObjective data = new LearningObjective();
                data.setId(selectedItem.getId());
                data.setName(selectedItem.getSysValue());
                professionDatas.add(data);
                LearningObjectiveCacheManager.getInstance().setExamDatas(professionDatas);
            }
        }

        /**
         * For example, with X checked and Y unchecked, a tap on Y sets X false and Y true, and a
         * second tap on Y sets Y false, leaving none checked. After any call at most one item is
         * checked. id must be non-null, since equals is called on it.
         */
        public void resetSelectedItem(String id){
            boolean checked;
            for(int i = 0; i<examTimeDataList.size(); i++){
                checked = false;
                if (id.equals(examTimeDataList.get(i).getId())){
                    if (!examTimeDataList.get(i).isChecked()){
                        checked = true;
                    }
                }
                examTimeDataList.get(i).setChecked(checked);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Throws while mActivity is null. The Handler binds to the looper of the calling thread, so
     * the response is handled there.
     */
    private void initData(){
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + LearningObjectiveSelfStudyExaminationTimeFragment.this + " not attached to Activity");
        }
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest(Urls.GET_TESTTIMELIST_URL, RequestParamsUtil.getParamsMapper() ,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancelLoadingLayout();
                // A result flagged as a system error is left to the host's dialog, and nothing
                // else is shown.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // -1 offers a retry through the no-network layout. 0 is success, and any other
                // code shows a different fixed message.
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
                    mExamTimeDataList = (List<ExamTimeData>) msg.obj;
                    if (mExamTimeDataList == null || mExamTimeDataList.isEmpty()) {
                        showNoDataLayout("\u672a\u5f00\u653e\u79d1\u76ee\uff0c\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<br><font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a123456789</font>");
                    } else {
                        // mark the exam time stored in the cache as checked
                        String examTime = CacheDataManager.getInstance().findJoinExamTime();
                        // Only the first item whose sysValue matches is checked. The cache manager
                        // is not written here and gets the value at the user's next tap.
                        if (StringUtil.isNotEmpty(examTime)){
                            for (ExamTimeData item : mExamTimeDataList){
                                if (examTime.equals(item.getSysValue())){
                                    item.setChecked(true);
                                    break;
                                }
                            }
                        }
                        initView(mExamTimeDataList);
                    }
                }
                else
                {
                    showNoDataLayout(Html.fromHtml("\u6b64\u5730\u533a\u7684\u9898\u5e93\u8d44\u6e90\u6682\u672a\u4e0a\u7ebf\uff0c\u8bf7\u968f\u65f6\u5173\u6ce8\u6211\u4eec\u3002<br>\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a123456789</font>"));
                }

            }
        }, 0, new TypeToken<List<ExamTimeData>>(){});
    }
}
