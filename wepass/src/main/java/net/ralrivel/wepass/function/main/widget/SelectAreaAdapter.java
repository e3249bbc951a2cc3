/*
 * Shows each BaseEntity's name as a button-styled text view and highlights the one at the selected
 * index. setSelectedItem changes that index and triggers a redraw, so only one position is drawn
 * as checked at a time.
 */
package net.ralrivel.wepass.function.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.R;

public class SelectAreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> mListData;
	private int mSelectedIndex;
	
	public  SelectAreaAdapter(Context context, List<BaseEntity> entityList, int selectedIndex){
		mContext = context;
		mListData = entityList;
		mSelectedIndex = selectedIndex;
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedItem(int index){
		mSelectedIndex = index;
		//通知变化了
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// A new view is inflated on each call, so every row is styled from scratch and no stale
		// highlight carries over.
		TextView textView = (TextView)LayoutInflater.from(mContext).inflate(R.layout.select_button_item, null);
		BaseEntity entity = mListData.get(position);
		textView.setText(entity.getName());
		
		// The selected row gets the checked shape with white text; every other row gets the
		// selector with the main colour.
		if(position == mSelectedIndex){
			textView.setBackgroundResource(R.drawable.select_button_border_shape_checked);
			textView.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}else{
			textView.setBackgroundResource(R.drawable.select_button_selector);
			textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
		}
		
		return textView;
	}

}
