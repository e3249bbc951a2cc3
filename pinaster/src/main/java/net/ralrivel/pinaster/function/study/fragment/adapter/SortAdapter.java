/*
 * Drives a location-picking list in which row 0 shows the currently chosen location and rows 1 to
 * n show the areas of the supplied list, with row p mapping to list index p - 1. A boolean array
 * indexed by row position marks the selected area. The constructor and updateListView build that
 * array by matching the given location against area names, and fall back to a fixed default city
 * when nothing matches. getView draws letter headings from the section lookups and wires each
 * area's icon, so a tap moves the selection, rewrites the header text and notifies the registered
 * listener.
 */
package net.ralrivel.pinaster.function.study.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.entity.SortModel;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel>			list							= null;
	private Context					mContext;

	private TextView				showTextView;
	private OnImgSelecterListener	onImgSelecterListener;
	/**
	 * Indexed by row position, so its length is list size + 1 and slot 0 belongs to the header
	 * row.
	 */
	private boolean					iSelecters[];
	/**
	 * Icon most recently drawn or tapped as selected, kept so the next tap can reset it to the
	 * normal image.
	 */
	private ImageView				cacheView;
	private String					location;
	private boolean					hasLocation;

	public SortAdapter(Context mContext, List<SortModel> list, String location) {
		this.mContext = mContext;
		this.list = list;
		// location must be non-null when the list is non-empty, because equals is called on it.
		// Every area whose name matches is marked, so duplicate names give several selected rows.
		iSelecters = new boolean[list.size() + 1];
		this.location = location;
		if (list.size() > 0) {
			for (int i = 0; i < this.list.size(); i++) {
				if (location.equals(this.list.get(i).getName())) {
					this.iSelecters[i + 1] = true;
					hasLocation = true;
				}
			}
			// With an empty list the given location is kept as it is. Otherwise an unmatched
			// location is replaced by the default, although no row gets marked.
			if (!hasLocation) {
				this.location = "北京市";
			}
		}
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortModel> list, String location) {
		// Reset first because the flag carries over from the previous list; left true, an
		// unmatched new location would skip the fallback.
		this.hasLocation = false;
		this.list = list;
		this.iSelecters = new boolean[list.size() + 1];
		this.location = location;
		if (list.size() > 0) {
			for (int i = 0; i < this.list.size(); i++) {
				if (location.equals(this.list.get(i).getName())) {
					this.iSelecters[i + 1] = true;
					hasLocation = true;
				}
			}
			if (!hasLocation) {
				this.location = "北京市";
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		// the header row, then one row for each area
		return this.list.size() + 1;
	}

	public Object getItem(int position) {
		// Row 0 is the header and has no list item.
		return position == 0 ? null : list.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListViewView
	 * @param position
	 * @param view 列表的View
	 * @param root 跟View
	 * @return 每个ItemView
	 */
	@SuppressLint("NewApi")
	public View getView(final int position, View view, ViewGroup root) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.listenobjecties_location_item, null, false);

            /* 首项控件相关 */
			viewHolder.tvLayout_first = (LinearLayout) view.findViewById(R.id.title_layout_first);
			viewHolder.tvImg_first = (ImageView) view.findViewById(R.id.title_img_first);
			viewHolder.tvTitle_first = (TextView) view.findViewById(R.id.title_first); // 当前定位的城市

            /* 剩余项控件相关 */
			viewHolder.tvLayout = (LinearLayout) view.findViewById(R.id.title_layout);
			viewHolder.tvImg = (ImageView) view.findViewById(R.id.title_img);
			viewHolder.tvLine = (TextView) view.findViewById(R.id.title_divider);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		/* 设置首项的值为当前定位城市 */
		if (position == 0) {
			// Kept so a later tap on an area icon can rewrite the header text without rebinding
			// row 0.
			this.showTextView = viewHolder.tvTitle_first;
			this.showTextView.setText(location);
		}

		/* 设置选中的tag所处item的位置 */
		if (iSelecters[position]) {
			viewHolder.tvImg.setImageResource(R.mipmap.listenobjectives_location_selecter);
			cacheView = viewHolder.tvImg;
		} else {
			viewHolder.tvImg.setImageResource(R.mipmap.listenobjectives_location_nor);
		}

		if (position == 0) {// 首项只显示“当前定位城市”
			viewHolder.tvLayout_first.setVisibility(View.VISIBLE);
			viewHolder.tvLayout.setVisibility(View.GONE);
			viewHolder.tvLine.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
		} else {// 剩余项只显示对应城市名称
			viewHolder.tvLayout_first.setVisibility(View.GONE);
			viewHolder.tvLayout.setVisibility(View.VISIBLE);

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// Shows the letter only on the first row of its letter group. With sort letters A, A,
			// B, rows 1 and 3 map to indices 0 and 2, which getPositionForSection returns, so they
			// show A and B; row 2 gets 0 back and shows the divider.
			if ((position - 1) == getPositionForSection(section)) {// 当前位置position的值使用getSectionForPosition(position)所得的section相同,说明是同一部分的
				viewHolder.tvLetter.setVisibility(View.VISIBLE);// 才显示对应分类的字母
				viewHolder.tvLine.setVisibility(View.GONE);
                /* 如果当前项是此部分的项则显示该部分的首字母 */
				viewHolder.tvLetter.setText(list.get(position - 1).getSortLetters());
			} else {// 如果是分类部分中的第二项则隐藏此项部分,不显示
				viewHolder.tvLetter.setVisibility(View.GONE);
				viewHolder.tvLine.setVisibility(View.VISIBLE);
			}
            /* 设置城市的名称 */
			viewHolder.tvTitle.setText(this.list.get(position - 1).getName());
			// Captured so the click handler can reset this row's icon when no previously selected
			// icon has been cached.
			final ViewHolder holder = viewHolder;
			// Set again on every getView because rows are recycled; the handler captures this
			// call's final position.
			viewHolder.tvImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onImgSelecterListener != null) {
						onImgSelecterListener.onImgSelected(list.get(position - 1).getName());
					}
					// location changes only after the header row has been drawn and has stored its
					// TextView.
					if (showTextView != null) {
						showTextView.setText(list.get(position - 1).getName());
						location = list.get(position - 1).getName();
					}
					// Leaves only the tapped row's slot true, so later rebinds show a single
					// selected icon.
					for (int i = 0; i < iSelecters.length; i++) {
						if (position == i) {
							iSelecters[i] = true;
						} else {
							iSelecters[i] = false;
						}
					}
					if (cacheView == null) {
						holder.tvImg.setImageResource(R.mipmap.listenobjectives_location_nor);
					} else {
						cacheView.setImageResource(R.mipmap.listenobjectives_location_nor);
					}
					((ImageView) v).setImageResource(R.mipmap.listenobjectives_location_selecter);
					cacheView = (ImageView) v;
				}
			});
		}
		return view;
	}

	/**
	 * Every row inflates the same layout, which holds both the header views and the area views;
	 * getView picks one set by visibility.
	 */
	static final class ViewHolder {
		LinearLayout	tvLayout_first;
		ImageView		tvImg_first;
		TextView		tvTitle_first;

		LinearLayout	tvLayout;
		ImageView		tvImg;
		TextView		tvLine;
		TextView		tvLetter;
		TextView		tvTitle;
	}

	public interface OnImgSelecterListener {
		public void onImgSelected(String location);
	}

	/**
	 * Optional; a tap with no listener set still moves the selection and updates the header text.
	 */
	public void setOnImgSelecterListener(OnImgSelecterListener onImgSelecterListener) {
		this.onImgSelecterListener = onImgSelecterListener;
	}

	/**
	 * Expects a row position of at least 1, since it reads list[position - 1]. Returns the row's
	 * first sort letter as its char code, for example 65 for 'A'.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position - 1).getSortLetters().charAt(0);
	}

	/**
	 * Takes a char code and returns the list index, not the row position, of the first area whose
	 * uppercased sort letter matches, or -1 if none does; getView accounts for the offset by
	 * comparing the result with position - 1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

    /**
     * 提取英文的首字母，非英文字母用#代替。
     * @param str
     * @return
     */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
