/*
 * Binds Room objects to replay-list rows and sends a tap either to a web replay page or to a
 * live-room login flow. getView fills each row's name, time range, state icon and cover image, and
 * stores the row position in the holder kept as the view's tag. onClick reads that position back,
 * keeps the tapped room in currentRoom, and branches on the room's provider type.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.ProvideTypeEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.activity.WebViewActivity;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;

/**
 * 观看回放-课程列表适配器
 * 
 */
public class MyLiveRoomAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    /**
     * Reads the name format once; it is applied to every row in getView.
     */
    public MyLiveRoomAdapter(Context context, List<Room> dataList) {
        this.context = context;
        this.dataList = dataList;
        liveNameFormat = context.getString(R.string.live_name_format);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    public void setDataList(List<Room> dataList) {
        this.dataList = dataList;
    }

    private List<Room> dataList;

    class ViewHolder {
        RelativeLayout layout;
        // 图片
        ImageView imageView;
        ImageView liveStateImage;
        TextView liveName;
        TextView liveTime;
        // 点击的item索引
        int position;
    }

    /**
     * Last tapped room, overwritten on each click.
     */
    private Room currentRoom = null;
    private int screenWidth = 0;
    private String liveNameFormat = null;

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Room getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A reused view is accepted only when it carries a holder; otherwise the row is inflated
        // and a new holder is tagged onto it.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_live_room, null, false);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.live_search_result_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.live_item_img);
            holder.liveStateImage = (ImageView) convertView.findViewById(R.id.live_state_image);
            holder.liveName = (TextView) convertView.findViewById(R.id.live_name);
            holder.liveTime = (TextView) convertView.findViewById(R.id.live_time);
            convertView.setTag(holder);
        }
        // Set before the click listener is attached, since onClick finds the room only through
        // this value.
        holder.position = position;
        Room eachLive = getItem(position);
        
        // Here the name always carries counts. The format arguments are the name, getSeq() and
        // getNum().
        String liveName = String.format(liveNameFormat, eachLive.getLiveName(), eachLive.getSeq(), eachLive.getNum());
        // The public-course label is added when getOpen() equals BooleanEnum.True's value.
        if (BooleanEnum.True.getValue() == eachLive.getOpen()){
        	holder.liveName.setText(Html.fromHtml("<font color='#ffa21c'>[" +"公开课" + "]</font>" + liveName));
        }else{
        	holder.liveName.setText(liveName);
        }
        holder.liveTime.setText(eachLive.getLiveTimeRange());
        // Each live state supplies its own icon resource.
        holder.liveStateImage.setImageResource(eachLive.getLiveState().getImageResId());
        String imgUrl = eachLive.getImgUrl();
        // A non-empty URL loads at 372 by 216 pixels with center-crop and falls back to the
        // default cover on error. Otherwise the default cover is loaded directly.
        if(StringUtil.isNotEmpty(imgUrl)){
        	Picasso.with(WepassApplication.getContext())
			.load(imgUrl)
			.placeholder(R.mipmap.default_course_question)
			.resize(372,216)
			.centerCrop()
			.error(R.mipmap.default_course_question)
			.into(holder.imageView);
        }else{
        	Picasso.with(context)
			.load(R.mipmap.default_course_question)
			.into(holder.imageView);
        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        currentRoom = getItem(holder.position);
        // LiveClass rooms open WebViewActivity with the replay URL and the room name as the title.
        // Every other provider type goes through the live-room login path.
        if (ProvideTypeEnum.LiveClass.getValue() == currentRoom.getProviderType()) {
            // 跳转到回放网页界面
            String replayUrl = currentRoom.getReplayUrl();
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("replayUrl", replayUrl);
            intent.putExtra("title", currentRoom.getLiveName());
            context.startActivity(intent);
        } else {
            // Without a live room id there is no room to log into, so a toast is shown and the
            // click ends.
            if (StringUtil.isEmpty(currentRoom.getLiveRoomId())) {
                Toast.makeText(context, R.string.no_way_lead_to_live_room, Toast.LENGTH_SHORT).show();
                return;
            }
            // Copies the live room id into id. getItem returns the list's own object, so this
            // changes the Room held in dataList. The listener is then set up before the login
            // parameters are applied, in that order.
            currentRoom.setId(currentRoom.getLiveRoomId());
            InitCCLoginListenerUtil.initCCListener(context, currentRoom);
            InitCCLoginListenerUtil.setLoginParams(currentRoom);
        }
    }

}
