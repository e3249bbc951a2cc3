/*
 * Grid adapter that shows each Profession as a name and a picture. getView inflates a new item
 * view on every call and does not reuse convertView. When the picture URL is empty it falls back
 * to the local profession_more image; otherwise it loads the picture asynchronously.
 */
package net.ralrivel.pinaster.function.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.Profession;

/**
 * 描述 :专业的gridView适配器
 */
public class ProfessionGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Profession> professionList;
    private LayoutInflater layoutInflater;

    public ProfessionGridViewAdapter(Context context, List<Profession> professionList) {
        mContext = context;
        this.professionList = professionList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.professionList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.professionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
            if (null != layoutInflater) {
                view = layoutInflater.inflate(R.layout.fragment_home_profession_grid_view_item, null);
                ImageView professionImageView = (ImageView) view.findViewById(R.id.profession_image);
                TextView professionNameTextView = (TextView) view.findViewById(R.id.profession_name);
                Profession item = this.professionList.get(position);
                professionNameTextView.setText(item.getName());
                // When StringUtil.isEmpty reports the picture URL as empty, the local
                // profession_more image is shown and nothing is loaded.
                if (StringUtil.isEmpty(item.getPictrueUrl())) {
                    professionImageView.setImageResource(R.mipmap.profession_more);
                } else {
                    // Loads the picture asynchronously for this ImageView and also passes the
                    // profession_more drawable.
                    NewAsyncImageLoader.getInstance().loadDrawable(mContext, item.getPictrueUrl(), professionImageView, mContext.getResources().getDrawable(R.mipmap.profession_more), null);
                }
            }
        return view;
    }
}
