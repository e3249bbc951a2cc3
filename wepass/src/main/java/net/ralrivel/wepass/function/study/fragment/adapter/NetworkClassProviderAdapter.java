/*
 * Shows a list of TermProviderEntity items as lesson rows, each with a cover picture and name, and
 * opens the item's content URL in WebViewActivity when a row is tapped. getView binds each row and
 * records its position in a ViewHolder. onClick reads that position back from the tapped view's
 * tag to find the item, so both methods index the same list held by reference.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.live.activity.WebViewActivity;
import net.ralrivel.wepass.function.study.fragment.entity.TermProviderEntity;

/**
 * @desc 题库 推荐网课列表适配器
 *
 */

public class NetworkClassProviderAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference from the constructor. getCount, getItem and onClick all index into it
     * directly.
     */
    private List<TermProviderEntity> networkLessonEntities;

    public NetworkClassProviderAdapter(Context context, List<TermProviderEntity> networkLessonEntities) {
        this.context = context;
        this.networkLessonEntities = networkLessonEntities;
    }

    @Override
    public int getCount() {
        return networkLessonEntities.size();
    }

    @Override
    public TermProviderEntity getItem(int position) {
        return networkLessonEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated against parent without attaching, so the layout root's own
        // parameters apply. A recycled view without a holder tag is treated the same as no view.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.network_lesson_layout, parent, false);
            holder = new ViewHolder();
            holder.networkItemLayout = (LinearLayout) convertView.findViewById(R.id.network_item_Layout);
            holder.studyProgessLayout = (LinearLayout) convertView.findViewById(R.id.study_progess_Layout);
            holder.networkLessonImageView = (ImageView) convertView.findViewById(R.id.network_lesson_ImageView);
            holder.networkLessonNameTextView = (TextView) convertView.findViewById(R.id.network_lesson_name_TextView);
            holder.studyProgessTextView = (TextView) convertView.findViewById(R.id.study_progess_TextView);
            holder.studyProgessPercentTextView = (TextView) convertView.findViewById(R.id.study_percent_TextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        holder.networkLessonNameTextView.setText(getItem(position).getName());
        // The progress area of the shared lesson layout is hidden on every bind, so the two
        // progress TextViews are looked up but never filled here.
        holder.studyProgessLayout.setVisibility(View.GONE);
        //设置图标
        if (StringUtil.isNotEmpty(getItem(position).getCoverPictureUrl())) {
            // Picasso shows lesson_list_icon while loading and on failure; an empty URL sets that
            // icon directly.
            Picasso.with(WepassApplication.getContext()).load(getItem(position).getCoverPictureUrl()).
                    placeholder(R.mipmap.lesson_list_icon).error(R.mipmap.lesson_list_icon).into(holder.networkLessonImageView);
        } else {
            holder.networkLessonImageView.setImageResource(R.mipmap.lesson_list_icon);
        }
        // The adapter is the one listener for every row's item layout. The position stored on the
        // holder above is what onClick relies on.
        holder.networkItemLayout.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        LinearLayout networkItemLayout;
        LinearLayout studyProgessLayout;
        ImageView networkLessonImageView;
        TextView networkLessonNameTextView;
        TextView studyProgessTextView;
        TextView studyProgessPercentTextView;
        int position;
    }


    @Override
    public void onClick(View v) {
        // The tag of the tapped view is cast to ViewHolder to recover the position it was bound
        // to.
        ViewHolder holder = (ViewHolder) v.getTag();
        TermProviderEntity item = getItem(holder.position);

        String contentUrl = item.getContentUrl();
        Intent intent = new Intent(context, WebViewActivity.class);
        // The content URL goes under the replayUrl key and the item name becomes the title. These
        // are the same keys MyTestAdapter uses when it opens WebViewActivity.
        intent.putExtra("replayUrl", contentUrl);
        intent.putExtra("title", item.getName());
        context.startActivity(intent);

    }
}
