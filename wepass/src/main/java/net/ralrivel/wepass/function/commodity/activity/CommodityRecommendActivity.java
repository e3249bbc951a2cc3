/*
 * Shows recommended commodities for a product passed in the intent as a CommRecommendDto. onCreate
 * reads that extra and calls initData, which posts an async request. The reply reaches
 * handleMessage through the activity handler, tagged with the request code 589844, and
 * headerCommCatalog then renders it. The content view is set only once a non-empty list arrives:
 * the first commodity fills the header, and any others fill the scrolling list. Empty or failed
 * replies replace the content with a no-data view. The cover and buy-now clicks act on the header
 * commodity, which is held in mFirstCommodityEntity and commodityID.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.adapter.HomeCommodityAdapter;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CommodityRecommendActivity extends MainframeActivity implements IActivityHandleMessage {

    /**
     * Container for the scrolling list; it is made visible only when more than one commodity comes
     * back.
     */
    private LinearLayout commRecommendLayout = null;

    private ImageView commCoverImage;
    private TextView commName;
    private ImageView subjectTypeIcon;
    /**
     * Resource format string that renderHeaderComm fills with the header commodity's buy count.
     */
    private String saleCountPerMonth;
    private TextView saleCount;
    private TextView price;
    /**
     * First commodity of the reply; the header shows it, and a click on the cover opens its
     * details.
     */
    private CommodityInfo mFirstCommodityEntity;
    private ListView mListView;
    private CommRecommendDto mCommRecommendDto;
    /**
     * Id of the header commodity, passed to Util.generateOrder when the buy-now text is tapped.
     */
    private String commodityID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.recommendation_lesson);
        // The back button is routed to onClick, which finishes the activity on its id.
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        Intent intent = getIntent();
        mCommRecommendDto = (CommRecommendDto) intent.getSerializableExtra("commRecommendDto");
        // Without the DTO no request is sent and no content view is set by this class.
        if (mCommRecommendDto == null) {
            return;
        }
        // Read here so the string is ready when the reply renders the header.
        saleCountPerMonth = getResources().getString(R.string.sales_count_per_month);
        initData();

    }

    /**
     * Called only from headerCommCatalog after a non-empty list arrives, so the cover and buy-now
     * listeners exist only once mFirstCommodityEntity and commodityID are set.
     */
    private void initView() {
        setContentView(R.layout.activity_commodity_recommend);
        commCoverImage = (ImageView) findViewById(R.id.comm_cover_img);//封面
        findViewById(R.id.comm_cover_foreground).setOnClickListener(this);
        subjectTypeIcon = (ImageView) findViewById(R.id.comm_subject_type_icon);//科目类型图标
        commName = (TextView) findViewById(R.id.comm_name);//商品名
        saleCount = (TextView) findViewById(R.id.comm_sale_count_text_view);//本月下单人数
        price = (TextView) findViewById(R.id.comm_price);//现价
        findViewById(R.id.buy_now_textView).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.comm_recommend_listView);
        commRecommendLayout = (LinearLayout) findViewById(R.id.comm_recommend_layout);
    }

    private void initData() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> maps = RequestParamsUtil.getParamsMapper();
        maps.put("productId", mCommRecommendDto.getProductId());
        // productType is sent as its decimal string; questionId is sent only when it is non-empty.
        maps.put("productType", String.valueOf(mCommRecommendDto.getProductType()));
        if (StringUtil.isNotEmpty(mCommRecommendDto.getQuestionId())) {
            maps.put("questionId", mCommRecommendDto.getQuestionId());
        }
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // The type token lets the HTTP layer parse the body into a List<CommodityInfo>;
        // handleMessage dispatches on the code 589844 in msg.arg1.
        WepassHttpUtil.sendAsyncPostRequest("education.findRecommendCommodity",
                maps, getActivityHandler(CommodityRecommendActivity.this), 589844,
                new TypeToken<List<CommodityInfo>>() {
                });
    }

    @Override
    public void handleMessage(Message msg, Activity activity) {
        // Only replies carrying the request code used in initData are handled; other messages are
        // ignored.
        if (589844 == msg.arg1) {
            headerCommCatalog(msg);
        }
    }

    /**
     * Cancels the loading dialog, then treats arg2 == 0 with a non-empty list as success. A list
     * of three shows item 0 in the header and items 1 and 2 in the list, and a list of one shows
     * only the header. An empty list, a null payload, or a nonzero arg2 that
     * isSysErrorAndShowDialog does not consume shows the no-data view.
     */
    private void headerCommCatalog(Message msg) {
        LoadingProgressDialog.cancelLoadingDialog();
        if (isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        if ((msg.arg2 == 0) && msg.obj != null) {
            List<CommodityInfo> lst = (List<CommodityInfo>) msg.obj;
            if ((lst != null) && (lst.size() > 0)) {
                initView();
                mFirstCommodityEntity = lst.get(0);// 取首个商品，用来渲染
                commodityID = mFirstCommodityEntity.getId();
                renderHeaderComm(mFirstCommodityEntity);
                //---------------------推荐商品-上下滑动列表---------------------------------
                if (lst.size() > 1) {
                    commRecommendLayout.setVisibility(View.VISIBLE);//显示推荐课程
                    // Removing index 0 changes the reply list in place, so the adapter gets only
                    // the rest; with three items, it gets two.
                    lst.remove(0);//首个推荐商品已用来显示

                    HomeCommodityAdapter mAdapter = new HomeCommodityAdapter(CommodityRecommendActivity.this, lst);
                    mListView.setAdapter(mAdapter);
                    setListViewHeightBasedOnChildren(mListView, lst.size()-1, R.dimen.length_296);

                }
            } else {
                showNoDataLayout();
            }
        } else {
            showNoDataLayout();
        }
    }

    /**
     * 渲染头部商品信息
     */
    private void renderHeaderComm(CommodityInfo commodityFirstEntity) {

        commName.setText(commodityFirstEntity.getName());

        // The cover is loaded only for a non-empty URL, resized to 372x216, with the lesson icon
        // used as both placeholder and error image.
        if (commodityFirstEntity.getAppCoverPictureUrl() != null && commodityFirstEntity.getAppCoverPictureUrl().length() > 0) {
            Picasso.with(WepassApplication.getContext()).load(commodityFirstEntity.getAppCoverPictureUrl()).resize(372, 216).placeholder(R.mipmap.lesson_list_icon).error(R.mipmap.lesson_list_icon).
                    into(commCoverImage);
        }
        // A commodity type that does not parse gives null, and the type icon is hidden.
        CommodityTypeEnum typeEnum = CommodityTypeEnum.parse(commodityFirstEntity.getCommodityType());
        if (typeEnum == null) {
            subjectTypeIcon.setVisibility(View.GONE);
        } else {
            subjectTypeIcon.setVisibility(View.VISIBLE);
            subjectTypeIcon.setImageResource(typeEnum.getMipmapId());
        }

        price.setText(StringUtil.get2FractionDigits(commodityFirstEntity.getPresentPrice()));

        saleCount.setText(String.format(saleCountPerMonth, commodityFirstEntity.getBuyNum()));
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch acts on the ids of this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comm_cover_foreground:
                Intent intent = new Intent(this, CommodityDeatilInfoActivity.class);
                intent.putExtra("id", mFirstCommodityEntity.getId());
                intent.putExtra("name", mFirstCommodityEntity.getName());
                startActivity(intent);
                break;
            case R.id.btn_header_left_default_button:
                finish();
                break;
            case R.id.buy_now_textView://立即购买
                Util.generateOrder(this, commodityID);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the whole content area, not just the list, and inflates the shared no-data layout
     * with a commodity-specific message. It also cancels the loading dialog so that none is left
     * showing.
     */
    private View showNoDataLayout() {
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View view = View.inflate(this, R.layout.my_network_lesson_no_data_layout, null);
        TextView noDataTips = (TextView) view.findViewById(R.id.tv_not_found_course);
        noDataTips.setText(R.string.course_not_found_and_look_around);
        mLayoutContent.addView(view);
        return view;
    }
}
