/*
 * Single-choice list of exam time options fetched over HTTP. onActivityCreated calls initData,
 * which shows a loading layout and sends an asynchronous GET to Urls.GET_TESTTIMELIST_URL. The
 * Handler reply leads to a retrying no-network layout, a no-data layout, or initView, which swaps
 * the list into ExamAdapter and passes mRootView to setContentView. Each row shows a letter and
 * the option's sysValue. Tapping the letter highlights it, remembers it in TagSelecterImg and
 * stores the option's id and sysValue in ListenObjectInfoCach. onResume clears the highlight, the
 * flags and the cached choice.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.function.study.fragment.entity.ExamTimeData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class ExamListenobjectivesFragment extends BaseFragment {

    private String TAG = "==ExamListenobjectivesFragment==";

    private View mRootView;
    private Activity activity;
    private ListView mListView;

    private ExamAdapter examAdapter;
    private List<ExamTimeData> examTimeDatas;
    /**
     * Letter view of the row last tapped or last drawn as selected; it is null until the first
     * selection and is used to dim the previous choice.
     */
    TextView TagSelecterImg ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * fragment布局初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates mRootView and wires an empty adapter but returns BaseFragment's
        // view; mRootView reaches the screen later through setContentView in initView, and later
        // calls return mRootView directly.
        if (container != null) {
            if (mRootView != null) {
                return mRootView;
            }
            mRootView = View.inflate(mActivity, R.layout.listenobjectives_exam, null);
            mListView = (ListView) mRootView.findViewById(R.id.listenobjectives_exam_listview);
            // Starts empty, so the adapter has a non-null list and a zero-length flag array until
            // data arrives.
            examTimeDatas = new ArrayList<ExamTimeData>();
            examAdapter = new ExamAdapter(examTimeDatas);
            mListView.setAdapter(examAdapter);
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return null;
    }

    /**
     * 加载数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Before any selection nothing is reset; after one, the letter view is dimmed, every flag
        // is cleared and the cached exam choice is set to null.
        if(TagSelecterImg != null) {
            TagSelecterImg.setTextColor(getResources().getColor(R.color.listenobjectives_stroke_orange));
            TagSelecterImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_nor));
            Arrays.fill(examAdapter.iSelecterItem, false);
            ListenObjectInfoCach.getInstance().setExamDatas(null);
        }
    }

    /**
     *恢复数据到控件
     */
    public void initView(List<ExamTimeData> examTimeDatas) {
        // The adapter's overload replaces its list and gives it a new all-false flag array, so
        // earlier selections are dropped.
        examAdapter.notifyDataSetChanged(examTimeDatas);
        setContentView(mRootView);
    }

    /**
     * 加载网络数据
     */
    private void initData() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        showLoadingLayout(R.string.loading);
        // The TypeToken names the List<ExamTimeData> type that the reply's obj is cast to below.
        PinasterHttpUtil.sendAsyncGetRequest(Urls.GET_TESTTIMELIST_URL, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                // arg2 of -1 shows the no-network layout, whose click calls initData again; any
                // other non-zero value shows the no-data layout with the profession tip; 0 leads
                // to reading the list from obj.
                if (msg.arg2 == -1) {
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                } else if (msg.arg2 != 0) {
                    // The tip and the dialog_province_tip_tel string are joined as HTML, so the
                    // second part is drawn in orange (#FF7B3C).
                    showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip)
                            + "<font color=\"#FF7B3C\">"
                            + activity.getResources().getString(R.string.dialog_province_tip_tel)
                            + "</font>"));
                } else {
                    examTimeDatas = (List<ExamTimeData>) msg.obj;
                    // A null or empty list goes to the no-data layout with the not_open_subject
                    // text; cancelLoadingLayout runs only after initView has set the data.
                    if (examTimeDatas != null
                            && !examTimeDatas.isEmpty()) {
                        initView(examTimeDatas);
                        cancelLoadingLayout();
                    } else {
                        showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(activity.getResources().getString(R.string.not_open_subject)+ "<font color=\"#FF7B3C\">"
                                + activity.getResources().getString(R.string.dialog_province_tip_tel)
                                + "</font>"));
                    }
                }
            }

        }, 0, new TypeToken<List<ExamTimeData>>() {
        });

    }

    class ExamAdapter extends BaseAdapter {
        List<ExamTimeData> examTimeDatas = null;
        /**
         * One selection flag per row, indexed by position; it is recreated whenever the list is
         * set, so its length equals examTimeDatas.size().
         */
        boolean[] iSelecterItem;
        public ExamAdapter(List<ExamTimeData> examTimeDatas) {
            this.examTimeDatas = examTimeDatas;
            iSelecterItem = new boolean[examTimeDatas.size()];
        }

        /**
         * Overload that, along with the base notifyDataSetChanged call, swaps in the new list and
         * a fresh all-false flag array of the same length.
         */
        public void notifyDataSetChanged(List<ExamTimeData> examTimeDatas) {
            super.notifyDataSetChanged();

            this.examTimeDatas = examTimeDatas;
            iSelecterItem = new boolean[examTimeDatas.size()];

        }

        @Override
        public int getCount() {
            return examTimeDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return examTimeDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ExamAdapter.ViewHolder vh;
            // A new row is inflated and its two text views are cached in the tag; a recycled row
            // reuses them, so every field below must be set for the current position.
            if (convertView == null) {
                vh = new ExamAdapter.ViewHolder();
                convertView =activity.getLayoutInflater().inflate(R.layout.listenobjectives_exam_item, viewGroup, false);
                vh.iSeleterImg = (TextView) convertView.findViewById(R.id.listenobjectives_exam_item_check_textview);
                vh.examTimetextView = (TextView) convertView.findViewById(R.id.listenobjectives_exam_item_time_textview);
                convertView.setTag(vh);
            } else {
                vh = (ExamAdapter.ViewHolder) convertView.getTag();
            }
            // Position plus 65 gives the ASCII capital letter: 0 gives A and 2 gives C.
            char letter = (char)(position + 65);
            char[] letters={letter};
            vh.iSeleterImg.setText(new String(letters));
            vh.examTimetextView.setText(examTimeDatas.get(position).getSysValue());
            // The look follows this row's flag, so a recycled row drops another row's highlight.
            boolean selected = iSelecterItem[position];
            vh.iSeleterImg.setTextColor(getResources().getColor(selected ? R.color.fragment_study_text_color_white : R.color.listenobjectives_stroke_orange));
            vh.iSeleterImg.setBackgroundDrawable(getResources().getDrawable(selected ? R.drawable.study_listenobjectives_txt_img_selecter : R.drawable.study_listenobjectives_txt_img_nor));
            // Redrawing the selected row points TagSelecterImg at the view now showing it, so the
            // next tap dims the right view.
            if (selected) {
                TagSelecterImg = vh.iSeleterImg;
            }

            final ExamAdapter.ViewHolder holder = vh;
            vh.iSeleterImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no earlier selection, only the tapped view is lit; otherwise the
                    // previous letter view is dimmed first. Tapping the selected letter again dims
                    // and then relights the same view, so it stays selected.
                    if(TagSelecterImg == null) {
                        holder.iSeleterImg.setTextColor(getResources().getColor(R.color.fragment_study_text_color_white));
                        holder.iSeleterImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_selecter));
                    } else {
                        TagSelecterImg.setTextColor(getResources().getColor(R.color.listenobjectives_stroke_orange));
                        TagSelecterImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_nor));
                        holder.iSeleterImg.setTextColor(getResources().getColor(R.color.fragment_study_text_color_white));
                        holder.iSeleterImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_selecter));
                    }
                    TagSelecterImg = holder.iSeleterImg;
                    // Exactly one flag stays true, the tapped position, which getView uses to
                    // repaint recycled rows.
                    Arrays.fill(iSelecterItem, false);
                    iSelecterItem[position] = true;

                    List<ListenObjectJsonData> examlistenObjectJsonDatas = new ArrayList<ListenObjectJsonData>();
                    ListenObjectJsonData examlistenObjectJsonData = new ListenObjectJsonData();

                    // Unlike the fixed-label pickers, the exam entry carries the server id and the
                    // raw sysValue rather than a URL-encoded name.
                    examlistenObjectJsonData.setId(examTimeDatas.get(position).getId());
                    examlistenObjectJsonData.setName(examTimeDatas.get(position).getSysValue());
                    examlistenObjectJsonDatas.clear();
                    examlistenObjectJsonDatas.add(examlistenObjectJsonData);
                    ListenObjectInfoCach.getInstance().setExamDatas(examlistenObjectJsonDatas);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView iSeleterImg;
            TextView examTimetextView;
        }
    }
}
