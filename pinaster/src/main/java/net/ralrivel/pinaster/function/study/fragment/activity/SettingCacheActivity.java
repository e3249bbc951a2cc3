/*
 * Shows the cache settings screen, with a toggle stored under the CacheValidNotWifi key and a
 * choice between phone storage and the SD card for the cache. Each storage row shows available and
 * total space. Both settings live in the PreferenceService taken from AppContext in onCreate, and
 * initView reads from it, so it must be set first. initView restores the saved states and fills in
 * the storage texts through calculateStorage. onClick saves each change and updates the check
 * marks through cacheSaveInMobileShow.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import net.ralrivel.lib.utils.SDCardUtil;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 
 * 设置=>缓存设置
 * 
 */
public class SettingCacheActivity extends MainframeActivity implements View.OnClickListener{
    
    /**App全局实例*/
    private AppContext mAppContext;
    /**仓库层接口*/
    private PreferenceService mPreference;
    /**Wifi视频缓存切换*/
    private ImageView wifiCacheToggle;
    /**手机存储切换*/
    ImageView mobileMemoryCheck;
    RelativeLayout mobileMemoryContainer;
    ImageView sdCardMemoryCheck;
    RelativeLayout sdCardMemoryContainer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_cache);
		mAppContext = AppContext.getInstance();
		mPreference = mAppContext.getPreference();
		initView();
	}
	
	/**
	 * 初始化页面
	 */
	private void initView() {
	    setHeaderTitle(R.string.setting_cache_setting);
        this.wifiCacheToggle = (ImageView) findViewById(R.id.setting_wifi_cache_toggle);
        this.wifiCacheToggle.setOnClickListener(this);
        // The toggle starts unselected when nothing has been saved yet, because the default passed
        // here is false.
        this.wifiCacheToggle.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.CacheValidNotWifi.getExt() ,false));
        this.mobileMemoryContainer = (RelativeLayout) findViewById(R.id.setting_mobile_memory_container);
        this.sdCardMemoryContainer = (RelativeLayout) findViewById(R.id.setting_sd_card_memory_container);
        this.mobileMemoryCheck = (ImageView) findViewById(R.id.setting_mobile_memory_check);
        this.sdCardMemoryCheck = (ImageView) findViewById(R.id.setting_sd_card_memory_check);
        TextView mobileText = (TextView) findViewById(R.id.setting_mobile_memory_info_text);
        TextView sdCardText = (TextView) findViewById(R.id.setting_sd_card_memory_info_text);
        
        //计算SD卡的存储空间并加载到视图
        boolean hasSdCard = SDCardUtil.avaiableMedia();
        // Without available external media, the SD card row gets no text and no click listener,
        // and its visibility stays as the layout declares it.
        if (hasSdCard) {
        	sdCardMemoryContainer.setVisibility(View.VISIBLE);
            File sdCardPath = Environment.getExternalStorageDirectory();
            String[] sdCardStorageArray = calculateStorage(sdCardPath);
            sdCardText.setText(String.format(getResources().getString(R.string.setting_memory_used_info), sdCardStorageArray[0], sdCardStorageArray[1]));
            this.sdCardMemoryContainer.setOnClickListener(this);
        }
        
        // This defaults to true, so the phone storage row is checked until the user picks the SD
        // card.
        boolean cacheSaveInMobile = mPreference.getBoolean(ToggleButtonTypeEnum.CacheSaveInMobile.getExt() , true); 
        cacheSaveInMobileShow(cacheSaveInMobile);
        
        //计算手机的存储空间并加载到视图
        File storagePath = Environment.getDataDirectory();
        String[] storageArray = calculateStorage(storagePath);
        mobileText.setText(String.format(getResources().getString(R.string.setting_memory_used_info), storageArray[0], storageArray[1]));
        this.mobileMemoryContainer.setOnClickListener(this);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
	}

	/**
	 * 视图点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
		case R.id.setting_wifi_cache_toggle:  //视频的缓存
		    // The selection is flipped first and the new state saved after, so the stored flag
		    // always matches what the toggle shows.
		    this.wifiCacheToggle.setSelected(!wifiCacheToggle.isSelected());
		    if (this.wifiCacheToggle.isSelected()) {
		        mPreference.save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), true);
            } else {
                mPreference.save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false);
            }
		    break;
		    
		case R.id.setting_mobile_memory_container:
            // Tapping a storage row sets the choice rather than toggling it. The phone row stores
            // true, the SD card row stores false, and the check marks follow.
            boolean isCacheSaveInMobileShow = true;
		    mPreference.save(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), isCacheSaveInMobileShow);
	        cacheSaveInMobileShow(isCacheSaveInMobileShow);    
	        break;
	        
		case R.id.setting_sd_card_memory_container:
		    isCacheSaveInMobileShow = false;
		    mPreference.save(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), isCacheSaveInMobileShow);
		    cacheSaveInMobileShow(isCacheSaveInMobileShow);
		    break;
		case R.id.setting_about_container:
			Intent intent = new Intent(SettingCacheActivity.this, RegisterCompleteActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 设置缓存位置选择
	 *
	 * @param isCacheSaveInMobileShow    Boolean 类型，True 手机 False SD卡
	 */
	private void cacheSaveInMobileShow (boolean isCacheSaveInMobileShow) {
	    // INVISIBLE rather than GONE keeps the hidden check mark's space, so the row layout does
	    // not shift when the choice changes.
	    if (isCacheSaveInMobileShow) {
	        this.mobileMemoryCheck.setVisibility(View.VISIBLE);
	        this.sdCardMemoryCheck.setVisibility(View.INVISIBLE);
	    } else {
	        this.mobileMemoryCheck.setVisibility(View.INVISIBLE);
            this.sdCardMemoryCheck.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * 计算SD,或手机ROM的存储空间
	 *
	 * @param path  存储位置路经
	 * @return  该路经可用容量和总容量
	 */
	private String[] calculateStorage (File path) {
	    // Each size is block size times block count, computed in long. For example, 4096-byte
	    // blocks with 1,000,000 available give 4,096,000,000 bytes. Formatter then renders that as
	    // a short readable size for this context.
	    StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long totalBlocks = stat.getBlockCount();
        String allSpace = Formatter.formatFileSize(this, blockSize * totalBlocks);
        String available = Formatter.formatFileSize(this, blockSize * availableBlocks);
        // Index 0 is available space and index 1 is total space, matching the argument order
        // initView passes to the used-info format string.
        return new String[] {available, allSpace};
	}
}
