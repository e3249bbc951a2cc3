/*
 * Backs a list of recorded audio items, where each row shows an entity's name, its formatted
 * creation date and its duration, and takes its look from the entity's pause flag. Rows are
 * inflated once, and their child views are cached in a ViewHolder kept in the row's tag, so
 * recycled rows skip the lookups. A row has two click paths. The play area carries its position as
 * a tag and goes through this adapter's onClick to an optional AdapterView.OnItemClickListener.
 * The row background starts DailyPleasureActivity for that entity directly.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sanjay.selectorphotolibrary.utils.TimeUtils;

import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.AudioEntity;
import net.ralrivel.wepass.function.news.DailyPleasureActivity;

public class ReviewAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list show up once the list view is
     * told the data changed.
     */
    private List<AudioEntity> mAudioEntityList;
    /**
     * Optional, and only clicks on the play area reach it; nothing is called while it is null.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ReviewAdapter(Context context, List<AudioEntity> audioEntityList) {
        this.context = context;
        mAudioEntityList = audioEntityList;
    }

    @Override
    public int getCount() {
        return mAudioEntityList.size();
    }

    @Override
    public AudioEntity getItem(int position) {
        return mAudioEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioEntity audioEntity = getItem(position);
        ViewHolder holder = null;
        // A recycled view without a holder tag is inflated again, just like a missing view, so the
        // cast in the else branch only meets views this method tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.to_review_item, parent, false);
            holder = new ViewHolder();
            holder.audioBgLayout = (RelativeLayout) convertView.findViewById(R.id.audio_bg_Layout);
            holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.play_Layout);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_TextView);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.date_TextView);
            holder.durationTextView = (TextView) convertView.findViewById(R.id.duration_TextView);
            holder.dividerTextView = (TextView) convertView.findViewById(R.id.audio_vertical_divider);
            holder.playImageView = (ImageView) convertView.findViewById(R.id.play_ImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String createTime = mAudioEntityList.get(position).getCreateTime();

        // 时间戳转成时间格式
        String date = DateUtils.formatDate(createTime, DateUtils.DEFAULT_DATE_FORMAT);

        holder.nameTextView.setText(mAudioEntityList.get(position).getName());
        holder.dateTextView.setText(date);

        // 音频时长
        int totalLength = Integer.valueOf(mAudioEntityList.get(position).getAudioLength());
        // The audio length must be a decimal integer string or Integer.valueOf throws; the number
        // of seconds, e.g. 125, is turned into display text by TimeUtils.secToTime.
        holder.durationTextView.setText(TimeUtils.secToTime(totalLength));

        // 播放
        if (audioEntity.isPause()) {
            // An entity with the pause flag gets the pause icon, a tinted background and a visible
            // divider, and the else branch resets all three; recycled rows need that reset because
            // they may still carry the other state.
            holder.playImageView.setImageResource(R.mipmap.pause_icon);
            holder.audioBgLayout.setBackgroundColor(context.getResources().getColor(R.color.flow_layout_item));
            holder.dividerTextView.setVisibility(View.VISIBLE);

        // 暂停
        } else {
            holder.playImageView.setImageResource(R.mipmap.play_icon);
            holder.audioBgLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.dividerTextView.setVisibility(View.GONE);
        }

        // The position is stored on the play area itself because one listener, this adapter,
        // serves every row and reads the position back in onClick.
        holder.playLayout.setTag(position);
        holder.playLayout.setOnClickListener(this);

        holder.audioBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with the entity's id under "audioId" and "itemClick" set
                // to 1; position is the value captured when this row was bound.
                Intent intent = new Intent(context, DailyPleasureActivity.class);
                intent.putExtra("audioId", getItem(position).getId());
                intent.putExtra("itemClick", 1);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;
        TextView dateTextView;
        TextView durationTextView;
        TextView dividerTextView;
        ImageView playImageView;
        RelativeLayout audioBgLayout;
        RelativeLayout playLayout;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Reads the row index from the tag set in getView and forwards it with a null parent view
        // and an id of 0.
        int position = (int) view.getTag();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, view, position, 0);
        }
    }
}
