/*
 * Turns a flat list of order entries into list rows, and each entry's level picks one of three row
 * shapes from a single layout. Level 0 is an order header with type, number and pay status. Level
 * 1 is a commodity row with image, label and price, plus links to the agreement, comment and
 * detail screens. Any other level is a footer with time, prices and cancel or pay actions. The
 * withTopGap field and a look at the previous item set the top margin of commodity rows, and a
 * successful cancel marks every entry with that order number closed, then refreshes the list.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.CommodityOrderArgeementActivity;
import net.ralrivel.wepass.function.commodity.activity.CurriculumCommentActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfoPO;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.pay.PayActivity;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * Indexed directly by getOrderType(), so the type must be 0 to 7, and anything outside throws
	 * ArrayIndexOutOfBoundsException; indexes 0, 6 and 7 show empty text, and for example type 2
	 * shows "[转商品]".
	 */
	private static String []ORDER_TYPE_ARRAY = new String[]{
		"",
		"[常规]",		//常规课程
		"[转商品]",		
		"[差价]",	
		"[退费]",
		"[常规转]",
		"",
		""
	};
	/**
	 * Read by getPayStatus only for orders that are not closed, indexed by pay status 0 to 5; only
	 * codes 1, 2 and 3 have text, and code 1 (awaiting payment) is also the code that shows the
	 * footer's pay buttons.
	 */
	private static String []PAY_STATUS = new String[]{
		"",
		"等待付款",
		"支付成功",
		"支付失败",
		"",
		""
	};
	
	/**
	 * Indexed by getCommodityType() with range 0 to 7; index 0 passes resource 0 to
	 * setBackgroundResource, which removes the label background.
	 */
	private static int []COMMODITY_LABEL = new int[]{
	     0,
	     R.mipmap.comm_type_all,			
	     R.mipmap.comm_type_single,						//单买
	     R.mipmap.comm_type_net_course,					//网络课程
	     R.mipmap.comm_type_live,						//网络直播
	     R.mipmap.comm_type_question_bank,				//问答题库
	     R.mipmap.comm_type_resource,					//教辅资料
	     R.mipmap.comm_type_open_course					//公开课
	};
	private Context context;
	private List<MyOrderDetailInfoPO> dataList;
	/**
	 * One placeholder covers loading, empty URI and failure, and RGB_565 drops alpha to use half
	 * the memory per pixel of ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.mipmap.lesson_list_icon) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.mipmap.lesson_list_icon) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.mipmap.lesson_list_icon) // 设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Overwritten on every setLayoutParams call and read nowhere else, so it only holds the most
	 * recently adjusted params.
	 */
	private LinearLayout.LayoutParams lp;
	/**
	 * A header or footer resets it to false, and a commodity row sets it to true when the row
	 * above it is also a commodity row, so only the second and later commodity rows of an order
	 * get a top gap.
	 */
	private boolean withTopGap = false;
	/**
	 * Used only by cancelOrder, to reach the list's adapter after a successful close.
	 */
	private ListView mListView;
	
	/**
	 * The list may be null here, but getCount would then throw until appendList or a non-null
	 * setDataList provides one.
	 */
	public MyOrderListAdapter(Context	context,List<MyOrderDetailInfoPO> dataList,ListView mListView) {
		this.context = context;
		this.dataList = dataList;	
		this.mListView = mListView;
	}
	
	/**
	 * Does not notify the list view, so the caller must call notifyDataSetChanged; a null argument
	 * throws from addAll.
	 */
	public void appendList(List<MyOrderDetailInfoPO> list){		
		if (null == dataList) {
			dataList = new ArrayList<MyOrderDetailInfoPO>();
		}

		dataList.addAll(list);
	}
	
	/**
	 * Keeps the caller's list reference itself, and later changes to it show up only after the
	 * caller notifies.
	 */
	public void setDataList(List<MyOrderDetailInfoPO> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MyOrderDetailInfoPO getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a tag was not built here, so it is inflated fresh rather than reused.
		if ((null == convertView) || (null == convertView.getTag())) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list, null, false);
			holder = new ViewHolder();
			holder.topOrderStatusLl = (LinearLayout)convertView.findViewById(R.id.top_order_status_ll);
			holder.tvOrdertype = (TextView) convertView.findViewById(R.id.tv_ordertype);//订单类型
			holder.tvOrderno = (TextView) convertView.findViewById(R.id.tv_orderno);//订单编号
			holder.tvPaystatus = (TextView) convertView.findViewById(R.id.tv_paystatus);//支付状态
			holder.centerOrderinfoLl = (LinearLayout)convertView.findViewById(R.id.center_orderinfo_ll);
			holder.ivCommodityimgurl = (ImageView)convertView.findViewById(R.id.iv_commodityimgurl);
			holder.ivCommoditytype = (ImageView)convertView.findViewById(R.id.iv_commoditytype);
			holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
			holder.tvOrderAgreement = (TextView) convertView.findViewById(R.id.tv_order_agreement);
			holder.tvClassComment = (TextView) convertView.findViewById(R.id.tv_class_comment);
			holder.bootomTimeInfo = (LinearLayout)convertView.findViewById(R.id.bootom_time_info);
			holder.tvOrdertime = (TextView) convertView.findViewById(R.id.tv_ordertime);
			holder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
			holder.cancelOrder = (TextView) convertView.findViewById(R.id.cancel_order);
			holder.tvGoPay = (TextView) convertView.findViewById(R.id.tv_go_pay);
			holder.newPriceTv = (TextView) convertView.findViewById(R.id.new_price_tv);
			holder.oldPriceTv = (TextView) convertView.findViewById(R.id.old_price_tv);
			holder.discountPriceTv = (TextView) convertView.findViewById(R.id.discount_price_tv);
			holder.operationOrderRl = (RelativeLayout) convertView.findViewById(R.id.operation_order_rl);
			holder.bootomRl = (RelativeLayout) convertView.findViewById(R.id.bootom_rl);
			convertView.setTag(holder);			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets the visibility of all four sections, so a recycled view never keeps
		// sections from another level.
		final MyOrderDetailInfoPO liveEntity = getItem(position);	
		if (liveEntity.getLevel() == 0 ){
			withTopGap = false;
			holder.topOrderStatusLl.setVisibility(View.VISIBLE);
			holder.centerOrderinfoLl.setVisibility(View.GONE);
			holder.bootomTimeInfo.setVisibility(View.GONE);
			holder.operationOrderRl.setVisibility(View.GONE);
			holder.tvOrdertype.setText(ORDER_TYPE_ARRAY[liveEntity.getOrderType()]);	//订单类型
			holder.tvOrderno.setText("订单编号 "+liveEntity.getOrderNo());			//编号
			holder.tvPaystatus.setText(getPayStatus(liveEntity.getIsClose(),liveEntity.getPayStatus()));			//支付状态
			// Closed orders or pay status 3 (failure) turn grey, and every other status is blue.
			if (liveEntity.getIsClose() ==1 ||liveEntity.getPayStatus() == 3){
				holder.tvPaystatus.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
			}else{
				holder.tvPaystatus.setTextColor(context.getResources().getColor(R.color.common_blue));
			}
			holder.bootomRl.setPadding(0,0,0,0);
			// withTopGap is false here, so this resets the margin a recycled commodity row may
			// have left on the hidden block.
			setLayoutParams(withTopGap,holder.centerOrderinfoLl);
		} 
		else if (liveEntity.getLevel() == 1){
			holder.topOrderStatusLl.setVisibility(View.GONE);
			holder.centerOrderinfoLl.setVisibility(View.VISIBLE);
			holder.bootomTimeInfo.setVisibility(View.GONE);
			holder.operationOrderRl.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(liveEntity.getCommodityImgUrl(),holder.ivCommodityimgurl,options); // 商品图片
			holder.ivCommoditytype.setBackgroundResource(COMMODITY_LABEL[liveEntity.getCommodityType()]);
			holder.tvCommodityName.setText(liveEntity.getCommodityName());
			holder.newPriceTv.setText("¥"+liveEntity.getPresentPrice());
			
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
			
			
			//评价
			if (liveEntity.getPayStatus() == 2){
				holder.tvClassComment.setVisibility(View.VISIBLE);
				holder.tvClassComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,CurriculumCommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("liveEntity", liveEntity);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}else {
				holder.tvClassComment.setVisibility(View.GONE);
			}
			
			
			
			// Opens the commodity details with its id and name, and tags the flow as coming from
			// "myOrder".
			holder.centerOrderinfoLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CommodityDeatilInfoActivity.class);
					intent.putExtra("id", liveEntity.getCommodityId());
					intent.putExtra("name", liveEntity.getCommodityName());
					intent.putExtra("actionFlow", "myOrder");
					context.startActivity(intent);
				}
			});
			
			
			
			
			
			
			
				holder.bootomRl.setPadding(0,0,0,0);
				// The gap is given when the row above is also a commodity row of the same order.
				withTopGap = position > 0 && getItem(position - 1).getLevel() == 1;
				// Example: header, commodity, commodity, footer gives position 1 no gap, because
				// its previous row is the header, and position 2 a 12 px top margin, because its
				// previous row is level 1.
				setLayoutParams(withTopGap,holder.centerOrderinfoLl);
		}else{
			withTopGap = false;
			holder.topOrderStatusLl.setVisibility(View.GONE);
			holder.centerOrderinfoLl.setVisibility(View.GONE);
			holder.bootomTimeInfo.setVisibility(View.VISIBLE);
			holder.tvOrdertime.setText(liveEntity.getTime());
			
			// When the paid and original amounts differ, for example 100 and 80, the
			// struck-through original "¥100" is shown along with the difference "优惠¥20".
			if(liveEntity.getPayPrice().compareTo(liveEntity.getOriginalCost()) != 0 ){
				holder.oldPriceTv.setVisibility(View.VISIBLE);
				holder.discountPriceTv.setVisibility(View.VISIBLE);
				holder.oldPriceTv.setText("¥"+liveEntity.getOriginalCost());
				holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.discountPriceTv.setText("优惠¥"+liveEntity.getOriginalCost().subtract(liveEntity.getPayPrice()));
			}else{
				holder.oldPriceTv.setVisibility(View.GONE);
				holder.discountPriceTv.setVisibility(View.GONE);
				
			}
			
			// The paid price is formatted through StringUtil, whatever the discount branch showed.
			holder.orderPrice.setText(StringUtil.get2FractionDigits(liveEntity.getPayPrice()));
			//显示操作按钮		//关闭或者已支付不显示
			if (liveEntity.getIsClose() != 1 && liveEntity.getPayStatus() == 1){		//不等于取消、等于等待付款时显示操作--->
				holder.operationOrderRl.setVisibility(View.VISIBLE);
				//取消
				holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder(liveEntity);	
					}
				});
				// The pay listener reads the entry from this tag, and the Intent carries
				// getMyOrderDetailInfo() rather than the row entry itself.
				holder.tvGoPay.setTag(liveEntity);
				//支付
				holder.tvGoPay.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						MyOrderDetailInfoPO tag = (MyOrderDetailInfoPO) v.getTag();
						Intent 	intent = new Intent(context,PayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("liveEntity", tag.getMyOrderDetailInfo());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}else{
				holder.operationOrderRl.setVisibility(View.GONE);
			}
			// Only the footer gets 36 px of bottom padding, and the other levels set it to 0 so
			// recycled views lose it.
			holder.bootomRl.setPadding(0,0,0,36);
			setLayoutParams(withTopGap,holder.centerOrderinfoLl);
		}
		return convertView;
	}

	//通过订单状态码和支付状态码返回支付状态
	private String getPayStatus(int is_close,int pay_status){
		 if(is_close == 1){
			return context.getString(R.string.transaction_closed);
		 }else {
			return PAY_STATUS[pay_status];
		 }
	}
	
	
	//取消订单
	private void cancelOrder(final MyOrderDetailInfoPO liveEntity) {
		// Shows a loading dialog, posts the orderId to "education.order.closeOrder", and has the
		// response parsed through the TypeToken into a Map<String,Boolean>; both callbacks dismiss
		// the dialog.
		LoadingProgressDialog.showLoadingProgressDialog(context);
		TypeToken type = new TypeToken<Map<String,Boolean>>(){};
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("orderId", liveEntity.getOrderId());
		WepassHttpUtil.sendAsyncPostRequest("education.order.closeOrder", paramsMapper, new HttpResponseCallback() {
			@Override
			public void onSuccess(String responseData, Map<String, String> headers, final HttpMessage httpResultMessage, Object data) {
				LoadingProgressDialog.cancelLoadingDialog();
				// The context is cast to BaseActivity, so the adapter must be built with one; on a
				// system error the dialog there takes over and nothing changes.
				if (((BaseActivity) context).isSysErrorAndShowDialog(httpResultMessage.code)){
					return;
				}
				Map<String,Boolean> map = (Map<String, Boolean>) data;
				// The "success" value is unboxed, so a response without that key throws here.
				boolean success = map.get("success");
					if (success){
						Toast.makeText(context, context.getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
						// Header, commodity and footer entries share the order number, so all are
						// flagged closed; the header then turns grey and the footer hides its
						// actions once the list's adapter is notified.
						for (int i = 0; i < dataList.size(); i++) {
							if(liveEntity.getOrderNo().equals(dataList.get(i).getOrderNo())){
								dataList.get(i).setIsClose(1);
							}
						}
						((MyOrderListAdapter) mListView.getAdapter()).notifyDataSetChanged();
					}else{
						Toast.makeText(context, context.getString(R.string.cancel_order_fail), Toast.LENGTH_SHORT).show();
					}
			}

			@Override
			public void onFailure(String responseData, HttpMessage httpResultMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				// A failed request leaves the list unchanged and only shows the message from the
				// HTTP result.
				Toast.makeText(context, "error:"+httpResultMessage.message, Toast.LENGTH_SHORT).show();
			}
		}, type);
	}
	
	//设置layout参数，withTopGap为true时与上一项保持间距
	private void setLayoutParams(boolean withTopGap,LinearLayout layout){
		// The cast needs the block to sit in a LinearLayout; the margins are in pixels, 12 on top
		// for a gap and 0 otherwise.
		lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		if(withTopGap){
			lp.setMargins(0, 12, 0, 0);
			layout.setLayoutParams(lp);
		}else{
			lp.setMargins(0, 0, 0, 0);
			layout.setLayoutParams(lp);
		}
	}

	
	/**
	 * Caches the view lookups once per inflated view and is stored as its tag.
	 */
	class ViewHolder{
		TextView tvOrdertype,tvOrderno,cancelOrder,tvGoPay,
				tvPaystatus,tvCommodityName,tvOrderAgreement,tvClassComment,tvOrdertime,orderPrice,newPriceTv,oldPriceTv,discountPriceTv;
		ImageView ivCommoditytype,ivCommodityimgurl;
		LinearLayout topOrderStatusLl,centerOrderinfoLl,bootomTimeInfo;
		RelativeLayout operationOrderRl,bootomRl;
	}

}
