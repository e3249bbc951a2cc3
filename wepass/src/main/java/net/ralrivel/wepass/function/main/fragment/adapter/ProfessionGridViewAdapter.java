/*
 * Fills a grid with one cell per Profession in the given list, showing its name and a picture.
 * Each getView inflates a fresh cell rather than reusing convertView, and getItemId returns 0 for
 * every position.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.Profession;

public class ProfessionGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Profession> professionList;
	private LayoutInflater layoutInflater;

	public ProfessionGridViewAdapter(Context context,
			List<Profession> professionList) {
		mContext = context;
		this.professionList = professionList;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return professionList.size();
	}

	@Override
	public Object getItem(int position) {
		return professionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View professionItemLayout = null;
		if (layoutInflater != null) {
			// Inflated with no parent, so the grid does not apply the item layout root's layout
			// parameters at inflate time.
			professionItemLayout = layoutInflater.inflate(R.layout.fragment_home_profession_grid_view_item, null);
			ImageView imageView = (ImageView) professionItemLayout.findViewById(R.id.profession_image);
			TextView textView = (TextView) professionItemLayout.findViewById(R.id.profession_name);
			Profession profession = professionList.get(position);
			textView.setText(profession.getName());
			// An empty URL shows the local 'more' icon directly. Otherwise Picasso loads the URL
			// scaled to 116 by 116 pixels and shows that same icon while loading and on failure.
			if (StringUtil.isEmpty(profession.getPictrueUrl())) {
				imageView.setImageResource(R.mipmap.profession_more);
			} else {
				Picasso.with(WepassApplication.getContext()).load(profession.getPictrueUrl()).resize(116, 116).placeholder(R.mipmap.profession_more).error(R.mipmap.profession_more).into(imageView);
			}
		}
		return professionItemLayout;
	}
}
