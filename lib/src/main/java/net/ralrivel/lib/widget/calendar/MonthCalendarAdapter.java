/*
 * Feeds a month grid in which each item is a String[]: the first entry is the day label and the
 * second is the date tag, which is compared against today's tag and the course date list. Cells
 * with no item or no label are hidden so the grid keeps its positions. Today's cell is styled one
 * of two ways depending on isTodaySelected. Other days are dark when they have a course and gray
 * otherwise.
 */
package net.ralrivel.lib.widget.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.ralrivel.lib.R;
import net.ralrivel.lib.utils.DateUtils;

public class MonthCalendarAdapter extends BaseAdapter {

    private Context context;
    private List<View> views;
    private Handler handler = null;
    /**
     * Today's tag from DateUtils.getTagTimeStr, computed once at construction; a cell counts as
     * today only if its tag equals this string.
     */
    private String STATIC_TODAY = "";
    private String tag = "";
    /**
     * Replaced by the constructor argument, which may be null; findTextColor then treats every day
     * as having no course.
     */
    private List<String> hasCourseDateList = new ArrayList<String>();
    private List<String[]> renderDateList = null;
    private boolean isTodaySelected = false;

    private int colorBlack;
    private int colorWhite;
    private int colorGray;
    private int colorMain;
    private Drawable drawableBlue;
    private final Drawable drawableOrange;
    private Drawable drawableDefault;

    public MonthCalendarAdapter(Context context, List<String[]> renderDateList, List<String> hasCourseDateList, boolean isTodaySelected) {
        this.context = context;
        this.renderDateList = renderDateList;
        this.hasCourseDateList = hasCourseDateList;
        this.isTodaySelected = isTodaySelected;
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        this.STATIC_TODAY = DateUtils.getTagTimeStr(calendar);
        this.colorBlack = context.getResources().getColor(R.color.common_text_color_4444);
        this.colorWhite = context.getResources().getColor(R.color.white);
        this.colorGray = context.getResources().getColor(R.color.common_text_color_999);
        this.colorMain = context.getResources().getColor(R.color.main_color);
        this.drawableBlue = context.getResources().getDrawable(R.drawable.calendar_today_selected);
        this.drawableOrange = context.getResources().getDrawable(R.drawable.calendar_today_not_selected);
        this.drawableDefault = context.getResources().getDrawable(R.drawable.calendar_default_background);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than an error.
        if (renderDateList == null) {
            return 0;
        }
        return renderDateList.size();
    }


    private int findTextColor(String dateTag) {
        if (hasCourseDateList != null && hasCourseDateList.contains(dateTag)) {
            return colorBlack;
        }
        return colorGray;
    }

    @Override
    public Object getItem(int position) {
        return renderDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item shares id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, which is why visibility and style are set again on every path
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calender_cell, null);
        }
        Object item = getItem(position);
        if(item == null) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            String[] dateStr = (String[]) getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.day_text_view);
            if (dateStr == null || dateStr[0] == null) {
                convertView.setVisibility(View.INVISIBLE);
                return convertView;
            }
            // A recycled cell may have been hidden for an empty slot, so it is shown again here.
            convertView.setVisibility(View.VISIBLE);
            renderCell(dateStr, textView);
            convertView.setTag(dateStr[1]);
        }
        return convertView;
    }

    private void renderCell(String[] dateStr, TextView textView) {
        // Index 1 is the tag matched against today and the course list; index 0 is only the
        // displayed text.
        String dateStrTag = dateStr[1];
        textView.setTag(dateStrTag);
        textView.setText(dateStr[0]);
        if (STATIC_TODAY.equals(dateStrTag)) {
            if (isTodaySelected) {
                // findViewById matches the view itself, so these calls style textView directly.
                textView.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableBlue);
                ((TextView) textView.findViewById(R.id.day_text_view)).setTextColor(colorWhite);
            } else {
                textView.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableDefault);
                ((TextView) textView.findViewById(R.id.day_text_view)).setTextColor(colorMain);

            }
        } else {
            // Days other than today always get the default background, so styling left by a
            // recycled today cell is reset.
            textView.setBackgroundDrawable(drawableDefault);
            textView.setTextColor(findTextColor(textView.getTag().toString()));
        }
    }


}
