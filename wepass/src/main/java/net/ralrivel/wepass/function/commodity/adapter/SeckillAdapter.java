/*
 * Binds a list of flash-sale time slots into RecyclerView tab items. Each item shows the slot's
 * start time and a status label, chosen by comparing the server clock from DateUtils with the
 * slot's start and end. The adapter keeps one selected index, set by the constructor and by item
 * clicks, and styles the selected item differently when the list holds one, two, or more slots. A
 * click stores the tapped index, redraws every item with notifyDataSetChanged, then asks the
 * hosting SeckillOrLimitedListActivity to load discount data for that slot's start time.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.activity.SeckillOrLimitedListActivity;
import net.ralrivel.wepass.function.commodity.entity.SeckillTimeListEntity;

public class SeckillAdapter extends RecyclerView.Adapter<SeckillAdapter.ViewHolder> {
    private List<SeckillTimeListEntity> mDataList;
    private Context mContext;
    /**
     * Compared with each bound position in onBindViewHolder, and only the equal index gets the
     * highlighted style. No bounds check is made, so a value outside 0 to size-1 leaves every item
     * unselected.
     */
    private int selectedPosition = 0;//当前选中项的位置

     /**
      * index seeds the selected tab. The click listener casts mContext to
      * SeckillOrLimitedListActivity, so the Context passed here must be that activity or the first
      * tap throws ClassCastException.
      */
     public SeckillAdapter(Context mContext, List<SeckillTimeListEntity> mDataList, int index) {
         this.mContext = mContext;
         this.mDataList = mDataList;
         this.selectedPosition = index;
     }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each new holder looks up its views once in the ViewHolder constructor, and
        // onBindViewHolder then reuses them.
        View item = View.inflate(viewGroup.getContext(), R.layout.seckill_tab_item, null);
        return new SeckillAdapter.ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int i) {
        final SeckillTimeListEntity entity = mDataList.get(i);
        // The two start days are compared as their yyyy年MM月dd日 renderings to decide whether the
        // slot starts on the server's current calendar day. Both sides are formatted in the
        // device's default time zone.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date serverDate = new Date(DateUtils.getRemoteServerTimeMillis());
        // For a slot starting at 20:00 on the server's current day, the label is 20:00. A slot on
        // any other day gets the MM月dd日 prefix before the time.
        if (dayFormat.format(entity.getStartTime()).equals(dayFormat.format(serverDate))) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            timeFormat.format(entity.getStartTime());
            vh.timeTv.setText(timeFormat.format(entity.getStartTime()));
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
            timeFormat.format(entity.getStartTime());
            vh.timeTv.setText(timeFormat.format(entity.getStartTime()));
        }
        // Past the end is checked first, then before the start, and otherwise the slot counts as
        // running. Both comparisons are strict, so a server time exactly equal to the start or the
        // end shows the running label.
        if (DateUtils.getRemoteServerTimeMillis() > entity.getEndTime().getTime()) {
            vh.actionTv.setText(mContext.getResources().getString(R.string.already_over));
        } else if (DateUtils.getRemoteServerTimeMillis() < entity.getStartTime().getTime()) {
            vh.actionTv.setText(mContext.getResources().getString(R.string.begin_in_rob));
        } else {
            vh.actionTv.setText(mContext.getResources().getString(R.string.panic_buying_now));
        }

        //选中时改变颜色
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.groupItem.getLayoutParams();
        // When selected, one slot widens to length_1080 and gets a transparent background,
        // main_color text, horizontal orientation and a 15 px left margin on the status text. Two
        // slots each take length_540 with tab_bg_2 and white text. Three or more keep their width
        // and use tab_bg with white text.
        if (selectedPosition == i) {
            if (mDataList.size() == 1) {
                params.width = (int) mContext.getResources().getDimension(R.dimen.length_1080);
                vh.groupItem.setLayoutParams(params);
                vh.groupItem.setBackgroundColor(Color.TRANSPARENT);
                vh.seckillTabLinerlayout.setOrientation(LinearLayout.HORIZONTAL);

                vh.timeTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
                vh.actionTv.setTextColor(mContext.getResources().getColor(R.color.main_color));

                LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) vh.actionTv.getLayoutParams();
                actionParams.setMargins(15, 0, 0, 0);
                vh.actionTv.setLayoutParams(actionParams);
            }else if (mDataList.size() == 2){
                params.width = (int) mContext.getResources().getDimension(R.dimen.length_540);
                vh.groupItem.setLayoutParams(params);
                vh.groupItem.setBackgroundResource(R.mipmap.tab_bg_2);
                vh.timeTv.setTextColor(mContext.getResources().getColor(R.color.white));
                vh.actionTv.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                vh.groupItem.setBackgroundResource(R.mipmap.tab_bg);
                vh.timeTv.setTextColor(mContext.getResources().getColor(R.color.white));
                vh.actionTv.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            if (mDataList.size() == 2){
                params.width = (int) mContext.getResources().getDimension(R.dimen.length_540);
                vh.groupItem.setLayoutParams(params);
                vh.groupItem.setBackgroundColor(Color.TRANSPARENT);
                vh.timeTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));
                vh.actionTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));
            }else {
                vh.groupItem.setBackgroundColor(Color.TRANSPARENT);
                vh.timeTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));
                vh.actionTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));
            }
        }

        // The tag holds the position at bind time, so the single shared listener can tell which
        // slot was tapped.
        vh.groupItem.setTag(i);
        vh.groupItem.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches the four views of seckill_tab_item, found by id once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeTv, actionTv;
        RelativeLayout groupItem;
        private int position;
        LinearLayout seckillTabLinerlayout;

        public ViewHolder(View view) {
            super(view);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            actionTv = (TextView) view.findViewById(R.id.action_tv);
            groupItem = (RelativeLayout) view.findViewById(R.id.group_item);
            seckillTabLinerlayout=(LinearLayout)view.findViewById(R.id.seckill_tab_linerlayout);
        }
    }

    /**
     * Only stores the index. Callers must redraw themselves, as the click listener does.
     */
    public void setSeclection(int position) {
        this.selectedPosition = position;
    }

    /**
     * The selection is stored before notifyDataSetChanged so the redraw already sees the new
     * index. The Integer tag set in onBindViewHolder then picks the slot whose start time is sent
     * to the activity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSeclection((Integer) v.getTag());
            notifyDataSetChanged();
            ((SeckillOrLimitedListActivity)mContext).loadDiscountData(mDataList.get((Integer) v.getTag()).getStartTime());

        }
    };
}
