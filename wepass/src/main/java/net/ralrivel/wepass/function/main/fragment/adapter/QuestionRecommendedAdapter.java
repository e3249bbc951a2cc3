/*
 * Feeds a horizontal list of recommended question sets, showing a cover image, name and question
 * type for each RecommendNetworkList entry. getView reuses rows through a ViewHolder kept in the
 * row's tag and records the row's position in it. The shared click listener on each header reads a
 * holder back from the clicked view's tag and uses its position to look up the entry. A click then
 * opens MyTestDetailActivity with a SubjectEnitiy built from that entry, and setSelectIndex trims
 * the list so it ends at a given index.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HorizontalListViewBaseAdapter;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;

public class QuestionRecommendedAdapter extends HorizontalListViewBaseAdapter {
	private Context mContext;
	private List<RecommendNetworkList> mDataList;
	private LayoutInflater mInflater;

	public QuestionRecommendedAdapter(Context context,
			List<RecommendNetworkList> entityList) {
		mContext = context;
		mDataList = entityList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return mDataList.size();
	}

	public RecommendNetworkList getItem(int position) {
		// Returns null rather than throwing when position is past the end, and the click listener
		// turns that into a prompt to refresh.
		if (mDataList != null && mDataList.size() > position) {
			return mDataList.get(position);
		}
		return null;
	}

	/**
	 * Replaces the list without notifying the view, so callers must call notifyDataSetChanged
	 * themselves for the change to show.
	 */
	public void setDataList(List<RecommendNetworkList> mDataList) {
		this.mDataList = mDataList;
	}

	public List<RecommendNetworkList> getDataList() {
		return mDataList;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_question_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.question_image);
			holder.questionName = (TextView) convertView.findViewById(R.id.question_name);
			holder.questionSubName = (TextView) convertView.findViewById(R.id.question_sub_name);
			holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.question_relaytive_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendNetworkList item = getItem(position);
		// The image is resized to the full screen width by 300 pixels and centre-cropped, so a
		// 1080-pixel-wide screen requests a 1080 by 300 image.
		int imageWidth = ScreenUtils.getScreenWidth(mContext);
		if (StringUtil.isNotEmpty(item.getCoverPictureUrl())) {
			Picasso.with(WepassApplication.getContext()).load(item.getCoverPictureUrl())
					.placeholder(R.mipmap.default_course_question)
					.resize(imageWidth,300)
					.centerCrop()
					.error(R.mipmap.default_course_question).into(holder.image);
		} else {
			Picasso.with(WepassApplication.getContext()).load(R.mipmap.default_course_question).into(holder.image);
		}
		holder.questionName.setText(item.getName());
		// Wraps the type in dashes, so a type of Choice displays as "-- Choice --".
		holder.questionSubName.setText("-- "+item.getQuestionType()+" --");
		holder.headerLayout.setOnClickListener(listener);
		// Set on every bind because a reused holder would otherwise keep the position of the row
		// it last showed.
		holder.position = position;
		return convertView;
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			int position = holder.position;
			RecommendNetworkList entity = getItem(position);
			if (entity == null) {
				Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
			} else {
				// The click is counted as an analytics event before navigation starts.
				MobclickAgent.onEvent(mContext,"home_recommend_testquestions");

				SubjectEnitiy subjectEnitiy = new SubjectEnitiy();
				subjectEnitiy.setId(entity.getId());
				subjectEnitiy.setName(entity.getName());
				subjectEnitiy.setCoverPictureUrl(entity.getCoverPictureUrl());

				Intent intent = new Intent(mContext, MyTestDetailActivity.class);

				intent.putExtra("subject", subjectEnitiy);
				// commodityId is sent as an empty string, and the subject id travels both inside
				// the SubjectEnitiy and as its own extra.
				intent.putExtra("commodityId", "");
				intent.putExtra("subjectId", entity.getId());
				intent.putExtra("testPaperFlow",
						TestPaperActionFlowEnum.HomeTest.getValue());
				mContext.startActivity(intent);
			}

		}

	};

	/**
	 * 缓存类
	 */
	private static class ViewHolder {
		private ImageView image;
		private RelativeLayout headerLayout;
        private TextView questionName;
        private TextView questionSubName;
        private int position;
	}
	
	public void setSelectIndex(int selectIndex) {
        // Removes entries from the end until index selectIndex is the last one kept: with five
        // entries and selectIndex 2, indices 4 and 3 are removed, leaving three.
        for (int i = (mDataList.size() - 1); i != selectIndex; i--) {
        	mDataList.remove(i);
        }
        // 调用数据变化通知的方法
        notifyDataSetChanged();
    }
}
