/*
 * Binds a list of subject entities to ListView rows, each showing a cover image loaded with
 * Picasso, the subject name and a tip badge. The row at the list's first visible position gets the
 * tall length_634 height and hides its block view. Every other row gets the length_330 height and
 * shows the block; the fragment's scroll handler applies the same sizing to rows already on
 * screen. The ListView is held only so getView can ask which position is first visible.
 */
package net.ralrivel.wepass.function.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.LessonTypeEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.manager.CacheDataManager;

public class SubjectListAdapter extends BaseAdapter{

    private Context mContext;
    private List<SubjectEnitiy> mListData;
    /**
     * Read in getView to compare each row's position with the list's first visible position.
     */
    private ListView mListView;

    public SubjectListAdapter(Context context, List<SubjectEnitiy> data, ListView listView) {
        mContext = context;
        mListData = data;
        mListView = listView;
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
        // The position doubles as the id, so ids follow list order rather than the identity of the
        // entity.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SubjectEnitiy subjectEnitiy = mListData.get(i);
        ViewHolder viewHolder = null;
        // A view with no tag is treated as fresh and inflated with a new holder; otherwise the
        // holder stored as its tag is reused.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_subject_list_item, null);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.ivTip = (ImageView) convertView.findViewById(R.id.iv_tip);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.vBlock = convertView.findViewById(R.id.v_block);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cover is resized to the full screen width by 330 pixels and center-cropped. The same
        // drawable serves as placeholder and error image, and is also shown when the URL is empty.
        int targetWidth = ScreenUtils.getScreenWidth(mContext);
        if (StringUtil.isNotEmpty(subjectEnitiy.getCoverPictureUrl())) {
            Picasso.with(WepassApplication.getContext())
                    .load(subjectEnitiy.getCoverPictureUrl())
                    .placeholder(R.mipmap.flat_question)
                    .resize(targetWidth, 330)
                    .centerCrop()
                    .error(R.mipmap.flat_question)
                    .into(viewHolder.ivPic);
        } else {
            Picasso.with(WepassApplication.getContext())
                    .load(R.mipmap.flat_question)
                    .into(viewHolder.ivPic);
        }
        viewHolder.tvName.setText(subjectEnitiy.getName());
        // The badge depends on the cached filter type: the general type shows the new badge, and
        // any other type shows the hot badge.
        if(CacheDataManager.getInstance().getFilterType().equals(LessonTypeEnum.General.getCode())){
            viewHolder.ivTip.setImageResource(R.mipmap.subject_new);
        }else{
            viewHolder.ivTip.setImageResource(R.mipmap.subject_hot);
        }
        // Positions 0 to 2 keep the badge; from position 3 on it is hidden.
        if (i > 2) {
            viewHolder.ivTip.setVisibility(View.GONE);
        }
        // Example: with first visible position 4, row 4 gets the length_634 height and no block,
        // while rows 5 onward get length_330 and a visible block.
        if (mListView.getFirstVisiblePosition() == i) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    ((int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_634))
            ));
            viewHolder.vBlock.setVisibility(View.GONE);
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    ((int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_330))
            ));
            viewHolder.vBlock.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivPic;
        TextView tvName;
        ImageView ivTip;
        View vBlock;
    }
}
