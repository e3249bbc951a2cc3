/*
 * Fills payment-screen rows from a list of order commodities, and each row shows the commodity
 * image, a type label from CommodityTypeEnum, its name and its present price. Each row's agreement
 * link opens the agreement screen with that row's protocol id and version number. appendList and
 * setDataList change the backing list without notifying, so callers must call notifyDataSetChanged
 * afterwards.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.function.commodity.activity.CommodityOrderArgeementActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;

/**
 * 
 * 支付列表
 * 
 */
public class OrderPayListAdapter extends BaseAdapter {
	 
	private Context context;
	private List<MyOrderList> dataList;
	/**
	 * Shares one placeholder for loading, empty URI and failure, caches in memory and on disk, and
	 * decodes as RGB_565 to halve pixel memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.mipmap.lesson_list_icon) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.mipmap.lesson_list_icon) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.mipmap.lesson_list_icon) // 设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * A null list is allowed until appendList creates one, but getCount throws while it stays
	 * null.
	 */
	public OrderPayListAdapter(Context context, List<MyOrderList> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	//添加数据
	public void appendList(List<MyOrderList> list){		
		if (null == dataList) {
			dataList = new ArrayList<MyOrderList>();
		}

		dataList.addAll(list);
	}
	
	public void setDataList(List<MyOrderList> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MyOrderList getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only views tagged by this adapter are reused, and anything else is inflated from
		// order_pay_list.
		if ((null == convertView) || (null == convertView.getTag())) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_pay_list, null, false);
			holder = new ViewHolder();
			holder.centerOrderinfoLl = (LinearLayout)convertView.findViewById(R.id.center_orderinfo_ll);
			holder.ivCommodityimgurl = (ImageView)convertView.findViewById(R.id.iv_commodityimgurl);
			holder.ivCommoditytype = (ImageView)convertView.findViewById(R.id.iv_commoditytype);
			holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
			holder.tvOrderAgreement = (TextView) convertView.findViewById(R.id.tv_order_agreement);
			holder.tvClassComment = (TextView) convertView.findViewById(R.id.tv_class_comment);
			convertView.setTag(holder);			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyOrderList liveEntity = getItem(position);	
			
			// Every row here is a commodity row, so the block is made visible on every bind.
			holder.centerOrderinfoLl.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(liveEntity.getCommodityImgUrl(),holder.ivCommodityimgurl,options); // 商品图片
			// The stored commodity type code is mapped through CommodityTypeEnum to the mipmap
			// shown as the label.
			CommodityTypeEnum cte = CommodityTypeEnum.parse(liveEntity.getCommodityType());
			holder.ivCommoditytype.setImageResource(cte.getMipmapId());
			holder.tvCommodityName.setText(liveEntity.getCommodityName());
		//显示协议按钮
		holder.tvOrderAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommodityOrderArgeementActivity.class);
				intent.putExtra("protocolId", liveEntity.getProtocolId());
				intent.putExtra("versionNum", liveEntity.getVersionNum());
				context.startActivity(intent);
			}
		});
		// The present price, prefixed with "¥", is written into tvClassComment.
		holder.tvClassComment.setText("¥"+liveEntity.getPresentPrice());
		
			
		
		return convertView;
	}

	

	/**
	 * Holds the lookups made once per inflated view and is stored as its tag.
	 */
	class ViewHolder{
		TextView tvOrderAgreement,tvCommodityName,tvClassComment;
		ImageView ivCommoditytype,ivCommodityimgurl;
		LinearLayout centerOrderinfoLl;
	}

}
