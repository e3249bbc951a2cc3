/*
 * Adapter that feeds a horizontal list with recommended question sets, one row per
 * RecommendQuestionList entry showing a cover image and a name. getView recycles rows through a
 * ViewHolder, loads each cover asynchronously through the shared LRU image loader at the Level4
 * size, and attaches one shared click listener. On click, the listener reads the row position back
 * from the holder and passes id, name and cover URL to FreeSubjectActivity. Before starting that
 * activity it writes the cover URL into the cached current profession level. setSelectIndex trims
 * the backing list in place.
 */
package net.ralrivel.pinaster.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.widget.HorizontalListViewBaseAdapter;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.entity.ProfessionLevelEntity;
import net.ralrivel.pinaster.entity.RecommendQuestionList;
import net.ralrivel.pinaster.function.main.activity.FreeSubjectActivity;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

public class StudyQuestionRecommendAdapter extends HorizontalListViewBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing list, held by reference. setDataList swaps it without notifying, so callers refresh
	 * the view themselves, and getDataList hands out the same list that setSelectIndex shortens.
	 */
	private List<RecommendQuestionList> mDataList;
	
	public StudyQuestionRecommendAdapter(Context context, List<RecommendQuestionList> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return  mDataList.size();
	}

	@Override
	public RecommendQuestionList getItem(int position) {
		// Returns null instead of throwing when the position is at or past the end, or when the
		// list is null.
		return mDataList != null && mDataList.size() > position ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setDataList(List<RecommendQuestionList> dataList) {
		mDataList = dataList;
	}
	
	public List<RecommendQuestionList> getDataList() {
		return mDataList;
	}

	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
	 * position is rewritten on every bind so the click listener resolves the row's current item,
	 * not the one it showed before recycling.
	 */
	private static class ViewHolder {
		private ImageView image;
		private TextView questionName;
		private LinearLayout headerLayout;
		private int position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.study_question_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.question_image);
			holder.questionName = (TextView)convertView.findViewById(R.id.question_name);
			holder.headerLayout = (LinearLayout)convertView.findViewById(R.id.question_linear_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendQuestionList item = getItem(position);
		ImageView img = holder.image;
		// Rows with no cover URL, or one that is only whitespace, skip the load and clear the image
		// that the recycled row showed.
		if (item.getCoverPictureUrl() != null && item.getCoverPictureUrl().trim().length() > 0) {         
            // The callback does not set the bitmap directly. It posts through the ImageView with a
            // 1 ms delay, so setImageBitmap runs as a later message on the view's UI thread.
            LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(item.getCoverPictureUrl() , ImageSizeEnum.Level4), img, 
                    new LruAsyncImageLoader.Callback() {
                        @Override
                        public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                            imageView.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }, 1L);
                        }
                    });
        } else {
            img.setImageBitmap(null);
        }
		holder.questionName.setText(item.getName());
		holder.headerLayout.setOnClickListener(listener);
		holder.position = position;
		return convertView;
	}
	/**
	 * One listener instance serves every row and keeps no row state of its own. It finds the
	 * clicked item through the position stored in the ViewHolder tag of the clicked view.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			int position = holder.position;
			RecommendQuestionList recommendQuestionList = getItem(position);
			Intent it = new Intent(mContext, FreeSubjectActivity.class);
			it.putExtra("subjectId", recommendQuestionList.getId());
			it.putExtra("subjectName", recommendQuestionList.getName());
			it.putExtra("coverPictureUrl", recommendQuestionList.getCoverPictureUrl());
			
			// A profession level is created when none is cached, so the cover URL can be handed to
			// the next screen through CacheDataManager as well as through the intent extras.
			ProfessionLevelEntity  professionLevelEntity = CacheDataManager.getInstance().getCurrentProfessionLevel();
			if(professionLevelEntity == null){
				professionLevelEntity = new ProfessionLevelEntity();
			}
			professionLevelEntity.setPhopoUrl(recommendQuestionList.getCoverPictureUrl());
			CacheDataManager.getInstance().setCurrentProfessionLevel(professionLevelEntity);
			mContext.startActivity(it);
		}
	};

	@Override
	public void setSelectIndex(int i) {
        // Removes every item after index i, working from the end backwards, then refreshes. For
        // example, with 5 items and i = 2 it removes indices 4 and 3, leaving 0 to 2.
        for (int j = mDataList.size()-1; j!=i; j--){
            mDataList.remove(j);
        }
        notifyDataSetChanged();
	}
	

}
