/*
 * Shows the user's shopping cart as a paged, pull-to-load list with per-row checkboxes, a
 * select-all box, a running price total and rows that swipe open to show a delete action. initData
 * posts a request for one page; its Handler builds the adapter from the first non-empty page and
 * appends later pages, and onFooterRefresh advances currentPageNo until it reaches totalPage. Each
 * row's check state is stored on its MyOrderList entity, and doSelected recounts mSelectCount and
 * totalPrice from the adapter's list and syncs mSelectState with the select-all box, so it has to
 * run after any change to checks or list contents. Deletes go through confirmDeleteDialog, which
 * sends an empty id to the batch delete of checked rows and any other id to a single-row delete.
 * openRows is shared by the list's scroll listener and MyOnSlipStatusListener so that swiped-open
 * rows get closed.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;
import net.ralrivel.wepass.function.commodity.entity.ShoppingCartListEntity;
import net.ralrivel.wepass.function.commodity.widget.SwipeListLayout;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Listens to both pull directions of PullToRefreshView; only the footer pull loads data, while the
 * header pull just shows a toast.
 */
public class ShoppingCartActivity extends MainframeActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private ListView mListView;
	private View mRootView;
	private TextView tvGetCoupon;
	private TextView tvEdit;
	private ShoppingCartListAdapter shoppingCartListAdapter;
	private PullToRefreshView shoppingPullRefreshView;
	private TextView deleteTv;
	private TextView confirmButton;
	private CheckBox selectAllCheckbox;
	private LinearLayout allCheckLl;
    private TextView bootomPriceTv;

	/**
	 * Overwritten with the server's page number after each non-empty response, so it follows the
	 * last page actually loaded rather than the one requested.
	 */
	private int currentPageNo = 0; 					// 列表当前页
	private int totalPage = 0; 						// 列表总页数	
	/**
	 * Rebuilt from zero by doSelected each time, never adjusted incrementally.
	 */
	private BigDecimal totalPrice = BigDecimal.ZERO;           // 底部总价钱	
	/**
	 * Only doSelected raises it, and it gates checkout and the batch delete; a value above zero
	 * therefore implies the adapter already exists.
	 */
	private int mSelectCount; 						// 被选中的商品个数
	/**
	 * 1 while every row is checked and 0 otherwise; updateSelectState toggles it and doSelected
	 * corrects it when row clicks or list changes make it stale.
	 */
	private int mSelectState; 						// CheckBox的状态
	private CommenUseAlertDialog deleteDialog;
	
    /**
     * Swipe rows currently open, filled and emptied by MyOnSlipStatusListener and cleared when a
     * list drag starts.
     */
    private Set<SwipeListLayout> openRows = new HashSet<SwipeListLayout>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		mRootView = View.inflate(this, R.layout.activity_shopping_cart, null);
		setContentView(mRootView);
		mTvHeaderTitle.setText(R.string.shopping_cart);
		setHeaderRightButtonLayout(View.inflate(this, R.layout.activity_shopping_cart_header_right_button_layout, null));
		// Every view registered with this shares the activity's onClick, so each id registered
		// here needs a matching case in that switch.
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
	    tvGetCoupon = (TextView) findViewById(R.id.tv_get_coupon);
	    tvGetCoupon.setOnClickListener(this);
	    tvEdit = (TextView) findViewById(R.id.tv_edit);
	    tvEdit.setOnClickListener(this);
	    deleteTv = (TextView) findViewById(R.id.delete_tv);
	    deleteTv.setOnClickListener(this);
	    confirmButton = (TextView) findViewById(R.id.confirm_button);
	    confirmButton.setOnClickListener(this);
	    bootomPriceTv = (TextView) findViewById(R.id.bootom_price_tv);
	    selectAllCheckbox = ((CheckBox)findViewById(R.id.select_all_checkbox)); 
	    selectAllCheckbox.setOnClickListener(this);
        allCheckLl = (LinearLayout) findViewById(R.id.all_check_ll);
        allCheckLl.setOnClickListener(this);
        mListView=(ListView)findViewById(R.id.my_shoppingcart_listView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the user starts dragging the list, any open row is closed with animation
				// and dropped from the set, so a revealed delete button does not scroll along with
				// the list.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL && openRows.size() > 0) {
                    for(SwipeListLayout s : openRows){
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        openRows.remove(s);
                    }
                }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		shoppingPullRefreshView = (PullToRefreshView)findViewById(R.id.shoppingcart_pullRefreshView);
		shoppingPullRefreshView.setOnHeaderRefreshListener(this);
		shoppingPullRefreshView.setOnFooterRefreshListener(this);
		shoppingPullRefreshView.setVisibility(View.VISIBLE);
	    // The first load requests page 1, which creates the adapter once a non-empty page arrives.
	    initData(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 reloads the cart from page 1 and resets edit mode, selection counters and
		// the total to their starting state.
		case 0:
        if (shoppingCartListAdapter != null) {
      	  // Dropping the reference makes the next successful response build a new adapter and call
      	  // setAdapter instead of appending to the old rows, which would repeat items.
      	  shoppingCartListAdapter = null;
        }
		 initData(1);
	     tvEdit.setText(getResources().getString(R.string.shopping_cart_edit));
	     deleteTv.setVisibility(View.GONE);
	     selectAllCheckbox.setVisibility(View.VISIBLE);
	     mSelectCount=0;
	     mSelectState=0;
	     selectAllCheckbox.setChecked(false);
	     bootomPriceTv.setText("0");

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left_default_Layout:
			finish();
			break;
		case R.id.tv_get_coupon:
			Intent intent  = new Intent(this,CouponCollectActivity.class);
			startActivity(intent);
			break;		
		case R.id.tv_edit:
			// The delete button's visibility acts as the edit-mode flag: GONE means normal mode,
			// so this click enters edit mode and swaps the select-all box for the delete button,
			// and the else branch goes back.
			if(deleteTv.getVisibility()==View.GONE){
                tvEdit.setText(getResources().getString(R.string.setting_finished));
            	deleteTv.setVisibility(View.VISIBLE);
            	selectAllCheckbox.setVisibility(View.GONE);
			}else{
				 tvEdit.setText(getResources().getString(R.string.shopping_cart_edit));
            	 deleteTv.setVisibility(View.GONE);
            	 selectAllCheckbox.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.confirm_button:
			// Checked ids are joined with a trailing comma; with ids 7 and 9 checked the string
			// becomes "7,9,".
			String commodityIds="";
			if(mSelectCount>0){
				for(int i = 0; i < shoppingCartListAdapter.getDataList().size(); i++){
					MyOrderList listEntity = shoppingCartListAdapter.getDataList().get(i);
					if(listEntity.isChecked()){
                        commodityIds +=listEntity.getCommodityId() +",";
					}
				}
				Util.generateOrder(this, commodityIds);
			}else{
                Toast.makeText(this, getResources().getString(R.string.please_choice_settlement_commodity), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete_tv:

			if(mSelectCount>0){
				// An empty id with position 0 tells confirmDeleteDialog to delete all checked rows
				// rather than one row.
				confirmDeleteDialog("", 0);
			}
			
			break;
		case R.id.select_all_checkbox:
			// Clicks before the first page has built the adapter do nothing here.
			if (shoppingCartListAdapter != null) {
				updateSelectState();
				shoppingCartListAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Asks for page pageNo with 20 rows per page for the current user and shows a loading dialog
	 * until the Handler answers.
	 */
	private void initData(final int pageNo) {
        if(pageNo ==1){
	    // Page 1 also ends any footer refresh still shown, such as after a retry from the
	    // no-network layout.
	    shoppingPullRefreshView.onFooterRefreshComplete();
	    }
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		params.put("userId", UserManager.getInstance().getCurrentUserId());
		params.put("pageNo",String.valueOf(pageNo));
		params.put("pageSize", 20+"");
		LoadingProgressDialog.showLoadingProgressDialog(this);
		// A Handler built with no Looper argument binds to the calling thread's Looper, so
		// handleMessage runs on the UI thread and may touch views.
		WepassHttpUtil.sendAsyncPostRequest("education.findShoppingCarList", params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// System errors are handled and shown first; arg2 then separates no network (-1)
				// from a normal reply (0).
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				if (msg.arg2 == -1) {
					//网络无连接
					View noNetworkLayout = showNoNetworkLayout();
					noNetworkLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
		                     // Retrying from the no-network layout restarts at page 1.
		                     initData(1);
						}
					});
				} else if(msg.obj != null && msg.arg2 == 0){
					ShoppingCartListEntity shoppingCartListEntity=(ShoppingCartListEntity)msg.obj;
					if (shoppingCartListEntity.getCommodityList() != null && !shoppingCartListEntity.getCommodityList().isEmpty()) {
                       // Page numbers come from the server's page info, so onFooterRefresh
                       // compares real values.
                       currentPageNo = shoppingCartListEntity.getPage().getPageNo();								 //当前页
                       totalPage = shoppingCartListEntity.getPage().getTotalPage();								 //总页数

	    				// After appending, doSelected re-derives the total and select-all state;
	    				// with all 20 rows of page 1 checked and the box on, 20 unchecked rows
	    				// from page 2 give mSelectCount 20 below size 40, so mSelectState drops to
	    				// 0 and the box unchecks.
	    				if(shoppingCartListAdapter == null){
	    					shoppingCartListAdapter = new ShoppingCartListAdapter(ShoppingCartActivity.this, shoppingCartListEntity.getCommodityList());
	    					mListView.setAdapter(shoppingCartListAdapter);
	    				}else{
	    				   shoppingCartListAdapter.appendList(shoppingCartListEntity.getCommodityList());
	    					shoppingCartListAdapter.notifyDataSetChanged();
	    					doSelected();
	    				}
	    				
					}else{
						// A missing or empty commodity list hides the pull view and shows the
						// empty-cart layout.
						showNoDataLayout();
					}
				}else{
					showNoDataLayout();
				}
				
			
			}
		}, 0, new TypeToken<ShoppingCartListEntity>(){});
	}
	
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits one second before loading; for example currentPageNo 2 and totalPage 3 requests
        // page 3, while at the last page nothing is requested and only the footer spinner is
        // ended.
        shoppingPullRefreshView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (currentPageNo < totalPage) {
        			currentPageNo++;
        			initData(currentPageNo);
        		}

               shoppingPullRefreshView.onFooterRefreshComplete();}
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
         Toast.makeText(this,"Head refresh",Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Binds MyOrderList entities to swipeable rows; it is also the click listener for row images,
	 * finding the clicked entity through the view tag.
	 */
	public class ShoppingCartListAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private List<MyOrderList> dataList;
		/**
		 * The list icon stands in while loading, for an empty URI and on failure; images are
		 * cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.lesson_list_icon)
        .showImageForEmptyUri(R.mipmap.lesson_list_icon)
        .showImageOnFail(R.mipmap.lesson_list_icon)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

		public ShoppingCartListAdapter(Context context, List<MyOrderList> dataList) {
			this.context = context;
			this.dataList = dataList;
		}
		
		/**
		 * Adds to the list in place, creating one first if none exists, so the list given to the
		 * constructor grows too.
		 */
		public void appendList(List<MyOrderList> dataList) {
			if(this.dataList == null){
				this.dataList = new ArrayList<MyOrderList>();
			}
			this.dataList.addAll(dataList);
		}

		public void setDataList(List<MyOrderList> dataList) {
			this.dataList = dataList;
		}
		
		public List<MyOrderList> getDataList() {
			return dataList;
		}

		@Override
		public long getItemId(int position) {
			return position;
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
	    public View getView(final int position, View convertView, ViewGroup parent) {
			final MyOrderList entity = dataList.get(position);
			final ViewHolder holder;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise the layout
			// is inflated and its child views are looked up once.
			if (convertView == null || convertView.getTag() == null) {
				convertView = View.inflate(ShoppingCartActivity.this, R.layout.shopping_cart_list, null);										
				holder = new ViewHolder();
				holder.ivCommodityimgurl = (ImageView) convertView.findViewById(R.id.iv_commodityimgurl);
				holder.ivCommoditytype = (ImageView) convertView.findViewById(R.id.iv_commoditytype);
				holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
				holder.tvOrderAgreement = (TextView) convertView.findViewById(R.id.tv_order_agreement);
				holder.tvClassComment = (TextView) convertView.findViewById(R.id.tv_class_comment);
				holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.cb = (CheckBox) convertView.findViewById(R.id.rb);
				holder.sllMain=(SwipeListLayout)convertView.findViewById(R.id.sll_main);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				}
			// Rows are recycled, so each bind resets the checkbox from the entity and reattaches
			// listeners that capture this row's entity and position.
			holder.cb.setChecked(entity.isChecked());
			holder.cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the entity's flag to match the box the user just toggled, then
					// doSelected recounts the total and select-all state.
					dataList.get(position).setChecked(!entity.isChecked());
					doSelected();
				}
			});
			// A fresh listener per bind ties swipe events to this row's own layout in openRows.
			holder.sllMain.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.sllMain));
			holder.position = position;
			ImageLoader.getInstance().displayImage(entity.getCommodityImgUrl(),holder.ivCommodityimgurl,options);
			CommodityTypeEnum commodityType=CommodityTypeEnum.parse(entity.getCommodityType());
            holder.ivCommoditytype.setImageResource(commodityType.getMipmapId());
            holder.tvCommodityName.setText(entity.getCommodityName());
			holder.tvOrderAgreement.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent =new Intent(context, CommodityOrderArgeementActivity.class);
					intent.putExtra("protocolId", entity.getProtocolId());
					intent.putExtra("versionNum", entity.getVersionNum());
					context.startActivity(intent);
				}
			});
			// Shows the present price after a ¥ sign.
			holder.tvClassComment.setText("\u00A5"+entity.getPresentPrice());
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this row's id and its index in the list, which singledelete later
					// removes.
					confirmDeleteDialog(dataList.get(position).getCommodityId(), position);
				}
			});
			holder.ivCommodityimgurl.setOnClickListener(this);
			// The entity in the tag is what the adapter's onClick reads to open the detail page.
			holder.ivCommodityimgurl.setTag(entity);
			return convertView;
		}

		class ViewHolder {
			int position;
			ImageView ivCommodityimgurl;
			ImageView ivCommoditytype;
			TextView tvCommodityName;
			TextView tvOrderAgreement;
			TextView tvClassComment;
			TextView tvDelete;
			SwipeListLayout sllMain;
			public CheckBox cb;
		}

		@Override
		public void onClick(View v) {
			MyOrderList myOrderList = (MyOrderList)v.getTag();
			Intent intent = new Intent(ShoppingCartActivity.this,CommodityDeatilInfoActivity.class);
			intent.putExtra("id",myOrderList.getCommodityId());
			intent.putExtra("name",myOrderList.getCommodityName());
			startActivity(intent);
		}
	}
	
	/**
	 * Builds the shared dialog on first use and reuses it later; the comment below covers why the
	 * confirm button is rebound each time.
	 */
	public void confirmDeleteDialog(final String commodityId,final int position) {
		if(deleteDialog == null){
			deleteDialog = new CommenUseAlertDialog(this);
			deleteDialog.getTitleTextView().setText(R.string.whether_selected_commodity);
			deleteDialog.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
			deleteDialog.getContentTextView().setVisibility(View.GONE);
			deleteDialog.setTwoBtnText(R.string.cancel, R.string.setting_confirm);
			deleteDialog.getmNegativeButton().setOnClickListener(v -> deleteDialog.dismiss());
		}else{
			deleteDialog.show();
		}
		// 每次都重新绑定，确保删除的是本次选择的商品
		deleteDialog.getmPositiveButton().setOnClickListener(v -> {
			deleteDialog.dismiss();

			// The empty id sent by the bottom delete button selects the batch path; row delete
			// buttons send a real id.
			if(commodityId.equals("")){
				delete();
			}else{
				singledelete(commodityId, position);
			}
		});
		
	}

	/**
	 * Deletes one cart entry on the server and, when the reply map has success true, removes the
	 * row at the given index and recomputes the selection.
	 */
	private void singledelete(String commodityId, final int position) {
			LoadingProgressDialog.showLoadingProgressDialog(ShoppingCartActivity.this);
			// The reply body is parsed as a map of Booleans so the "success" key can be read.
			TypeToken token = new TypeToken<Map<String, Boolean>>(){};
	Map<String ,String> params =RequestParamsUtil.getParamsMapper();
	params.put("commodityIds", commodityId);
	WepassHttpUtil.sendAsyncPostRequest("education.deleteShoppingCar", params, new HttpResponseCallback() 
	{
		@Override
		public void onSuccess(String tag, Map<String, String> headers, HttpMessage httpMsg, Object response) {
			LoadingProgressDialog.cancelLoadingDialog();
			if(isSysErrorAndShowDialog(httpMsg.code)){
				return;
			}
			//只提示成功或错误
			boolean success = (Boolean) ((Map)response).get("success");
			if(success){
			shoppingCartListAdapter.getDataList().remove(position);
			shoppingCartListAdapter.notifyDataSetChanged();
			// Recounting after the removal keeps the bottom total from including a deleted row
			// that was checked.
			doSelected();
			if (shoppingCartListAdapter.getCount()==0) {
                  showNoDataLayout();
			}
				
			}else{
		Toast.makeText(ShoppingCartActivity.this, getResources().getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(String tag, HttpMessage httpMsg) {
			 LoadingProgressDialog.cancelLoadingDialog();
			Toast.makeText(ShoppingCartActivity.this, "error:" + httpMsg.message, Toast.LENGTH_SHORT).show();
		}
	},token);
	}
	/**
	 * Sends every checked row's id in one request; on success it leaves edit mode and removes the
	 * checked rows locally.
	 */
	private void delete() {
		if(mSelectCount>0){
			LoadingProgressDialog.showLoadingProgressDialog(this);
		TypeToken token = new TypeToken<Map<String, Boolean>>(){};
	Map<String ,String> params =RequestParamsUtil.getParamsMapper();
	String commodityIds="";
	for(int i = 0; i < shoppingCartListAdapter.getDataList().size(); i++){
		MyOrderList listEntity = shoppingCartListAdapter.getDataList().get(i);
		if(listEntity.isChecked()){
       commodityIds +=listEntity.getCommodityId() +",";
		}
	}
	params.put("commodityIds", commodityIds);
	WepassHttpUtil.sendAsyncPostRequest("education.deleteShoppingCar", params, new HttpResponseCallback() 
	{
		@Override
		public void onSuccess(String tag, Map<String, String> headers, HttpMessage httpMsg, Object response) {
			LoadingProgressDialog.cancelLoadingDialog();
			if(isSysErrorAndShowDialog(httpMsg.code)){
				return;
			}
			//只提示成功或错误
			boolean success = (Boolean) ((Map)response).get("success");
			if(success){
				tvEdit.setText(getResources().getString(R.string.shopping_cart_edit));
				deleteTv.setVisibility(View.GONE);
				selectAllCheckbox.setVisibility(View.VISIBLE);
				bootomPriceTv.setText("0");
				try {
					// Walks from the end so removing index i-1 does not shift rows still to be
					// visited: [A checked, B, C checked] removes C at i=3, keeps B at i=2 and
					// removes A at i=1, leaving [B].
					for(int i=shoppingCartListAdapter.getDataList().size();i>0;i--){
						MyOrderList listEntity = shoppingCartListAdapter.getDataList().get(i-1);
						if(listEntity.isChecked()){
							shoppingCartListAdapter.getDataList().remove(i-1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			   
				// Every checked row is gone, so the count goes straight to zero.
				mSelectCount=0;
				shoppingCartListAdapter.notifyDataSetChanged();
			if (shoppingCartListAdapter.getCount()==0) {
                  showNoDataLayout();
			}
				
			}else{
				//再试
				Toast.makeText(ShoppingCartActivity.this, getResources().getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(String tag, HttpMessage httpMsg) {
			 LoadingProgressDialog.cancelLoadingDialog();
			Toast.makeText(ShoppingCartActivity.this, "error:" + httpMsg.message, Toast.LENGTH_SHORT).show();
		}
	},token);
		}
	}
	 /**
	  * Hides the list, shows the empty layout and resets edit mode, the select-all box and the
	  * total.
	  */
	 private void showNoDataLayout() {
		shoppingPullRefreshView.setVisibility(View.GONE);
		findViewById(R.id.coupon_normal_layout).setVisibility(View.VISIBLE);
        tvEdit.setText(getResources().getString(R.string.shopping_cart_edit));
		selectAllCheckbox.setChecked(false);
		deleteTv.setVisibility(View.GONE);
		bootomPriceTv.setText("0");
	}
	 /**
	  * Called only when an adapter exists; state 1 clears every row and state 0 checks every row,
	  * then doSelected recounts the price from the new flags.
	  */
	 private void updateSelectState(){
			if (mSelectState == 1) {
				mSelectState = 0;
				selectAllCheckbox.setChecked(false);
				for (int i = 0; i < shoppingCartListAdapter.getDataList().size(); i++) {
					MyOrderList listEntity = shoppingCartListAdapter.getDataList().get(i);
					listEntity.setChecked(false);
				}
			} else if (mSelectState == 0) {
				mSelectState = 1;
				selectAllCheckbox.setChecked(true);
				for (int i = 0; i < shoppingCartListAdapter.getDataList().size(); i++) {
					MyOrderList listEntity = shoppingCartListAdapter.getDataList().get(i);
					listEntity.setChecked(true);
				}
			}
			doSelected();
			if (shoppingCartListAdapter != null) {
				shoppingCartListAdapter.notifyDataSetChanged();
			}
		}
		

		/**
		 * Recounts from scratch over all loaded rows; checked prices 12.50 and 7.50 add to 20.00,
		 * which stripTrailingZeros().toPlainString() shows as "20".
		 */
		private void doSelected() {
			mSelectCount = 0;
			totalPrice = BigDecimal.ZERO;
			for (int i = 0; i < shoppingCartListAdapter.getDataList().size(); i++) {
				MyOrderList listEntity = shoppingCartListAdapter.getDataList().get(i);
				if (listEntity.isChecked()) {
					mSelectCount++;
					totalPrice=totalPrice.add(listEntity.getPresentPrice());
				}
			}
			if (mSelectCount > 0) {
				bootomPriceTv.setText(totalPrice.stripTrailingZeros().toPlainString());
				// The box changes only when it disagrees with the count: all rows checked turns it
				// on, any unchecked row turns it off.
				if (mSelectState == 0 && mSelectCount == shoppingCartListAdapter.getDataList().size()) {
					mSelectState = 1;
					selectAllCheckbox.setChecked(true);
				} else if (mSelectState == 1 && mSelectCount < shoppingCartListAdapter.getDataList().size()) {
					mSelectState = 0;
					selectAllCheckbox.setChecked(false);
				}
			} else {
				bootomPriceTv.setText("0");
				mSelectState = 0;
				selectAllCheckbox.setChecked(false);
			}
		}

/**
 * Keeps at most one row swiped open. openRows holds the rows that are currently open.
 */
class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
    /**
     * The row whose swipe events this listener receives.
     */
    private SwipeListLayout slipListLayout;
    public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
        this.slipListLayout = slipListLayout;
    }

    @Override
    public void onStatusChanged(SwipeListLayout.Status status) {
        if (status == SwipeListLayout.Status.Open) {
            //若有其他的item的状态为Open，则Close，然后移除
            if (openRows.size() > 0) {
                for(SwipeListLayout s : openRows){
                    s.setStatus(SwipeListLayout.Status.Close, true);
                    openRows.remove(s);
                }
            }
            openRows.add(slipListLayout);
        } else {
            if (openRows.contains(slipListLayout))
                openRows.remove(slipListLayout);
        }
    }

    @Override
    public void onStartCloseAnimation() {

    }

    @Override
    public void onStartOpenAnimation() {

    }
}
}
