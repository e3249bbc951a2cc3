/*
 * Lets the user choose where the cache is stored and whether caching is allowed off wifi. Both
 * choices are kept as boolean preferences in AppContext's preference store under the
 * ToggleButtonTypeEnum keys: caching off wifi defaults to false, and saving on the phone defaults
 * to true. initView reads both preferences and shows free and total space for the data directory.
 * It shows the same for external storage only when SDCardUtil reports media. Each click saves its
 * preference at once and then redraws the check marks through cacheSaveInMobileShow, so what is
 * shown matches what is stored.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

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
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.ToggleButtonTypeEnum;

/**
 * 缓存设置
 */
public class SettingCacheActivity extends MainframeActivity implements View.OnClickListener {

	private RelativeLayout mobileMemoryContainer;// 手机存储(容器)
	private TextView mobileMemoryCheck;// 手机存储是否被勾选
	private RelativeLayout sdCardMemoryContainer;// SD卡存储(容器)
	private TextView sdCardMemoryCheck;// SD卡存储是否被勾选
	private ImageView wifiCacheToggle;// wifi下缓存开关

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_cache);
		initView();
	}

	private void initView() {
		// 标题
		setHeaderTitle(R.string.setting_cache_setting);
		// 非wifi网络下是否可缓存 图片
		wifiCacheToggle = (ImageView) findViewById(R.id.setting_wifi_cache_toggle);
		wifiCacheToggle.setOnClickListener(this);
		// The toggle's selected state stands for "cache when not on wifi". It starts as false when
		// the preference has never been saved.
		wifiCacheToggle.setSelected(AppContext.getInstance().getPreference()
				.getBoolean(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false));
		// 手机存储容器
		mobileMemoryContainer = (RelativeLayout) findViewById(R.id.setting_mobile_memory_container);
		// SD卡存储容器
		sdCardMemoryContainer = (RelativeLayout) findViewById(R.id.setting_sd_card_memory_container);
		// 图标
		mobileMemoryCheck = (TextView) findViewById(R.id.setting_mobile_memory_check);
		sdCardMemoryCheck = (TextView) findViewById(R.id.setting_sd_card_memory_check);
		// 存储说明
		TextView mobileMemoryInfoText = (TextView) findViewById(R.id.setting_mobile_memory_info_text);
		TextView sdCardMemoryInfoText = (TextView) findViewById(R.id.setting_sd_card_memory_info_text);
		// Without media, the SD row gets no click listener and its visibility is left as the
		// layout sets it, so SD storage cannot be chosen from here.
		if (SDCardUtil.avaiableMedia()) {
			sdCardMemoryContainer.setVisibility(View.VISIBLE);
			String[] sdCardStorage = calculateStorage(Environment.getExternalStorageDirectory());
			// calculateStorage returns {available, total}, so the format string receives the free
			// space first and the total second.
			sdCardMemoryInfoText
					.setText(String.format(getResources().getString(R.string.setting_memory_used_info), sdCardStorage[0], sdCardStorage[1]));
			sdCardMemoryContainer.setOnClickListener(this);
		}
		// 判断缓存位置
		boolean isSaveInMobile = AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true);// 默认手机
		cacheSaveInMobileShow(isSaveInMobile);
		String[] mobileStorage = calculateStorage(Environment.getDataDirectory());
		mobileMemoryInfoText.setText(String.format(getResources().getString(R.string.setting_memory_used_info), mobileStorage[0], mobileStorage[1]));
		mobileMemoryContainer.setOnClickListener(this);
		// 返回按钮
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_header_left_default_Layout:
			finish();
			break;
		case R.id.setting_wifi_cache_toggle:
			// The state is flipped first and the new state is then saved, so the stored value
			// always equals the visible toggle.
			wifiCacheToggle.setSelected(!wifiCacheToggle.isSelected());
			if (wifiCacheToggle.isSelected()) {
				AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), true);
			} else {
				AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false);
			}
			break;
		case R.id.setting_mobile_memory_container:
			AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true);
			cacheSaveInMobileShow(true);
			break;
		case R.id.setting_sd_card_memory_container:
			AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), false);
			cacheSaveInMobileShow(false);
			break;
		case R.id.setting_about_container:
			intent = new Intent(SettingCacheActivity.this, RegisterCompleteActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one of the two marks is visible. INVISIBLE keeps the hidden mark's space, so the
	 * rows do not shift when the choice changes.
	 */
	private void cacheSaveInMobileShow(boolean isSaveInMobile) {
		if (isSaveInMobile) {
			mobileMemoryCheck.setVisibility(View.VISIBLE);
			sdCardMemoryCheck.setVisibility(View.INVISIBLE);
		} else {
			mobileMemoryCheck.setVisibility(View.INVISIBLE);
			sdCardMemoryCheck.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads block statistics for the file system holding the given path and returns formatted
	 * {available, total} sizes.
	 */
	private String[] calculateStorage(File file) {
		StatFs statFs = new StatFs(file.getPath());
		// The block size is held as a long so that the products below are computed in long. For
		// example, 4096 × 1,000,000 = 4,096,000,000, which is beyond the int range.
		long blockSize = statFs.getBlockSize();
		long totalBlocks = statFs.getBlockCount();
		long availableBlocks = statFs.getAvailableBlocks();
		return new String[] {
				Formatter.formatFileSize(this, blockSize * availableBlocks),
				Formatter.formatFileSize(this, blockSize * totalBlocks)
		};
	}
}
