/*
 * Runs the first-launch guide: a four-page image pager with dot indicators, whose last page shows
 * buttons to log in or to start a trial. On creation it clears the current user, records the
 * first-login flag and asks the server for upgrade info in the background. If the server reports a
 * newer version, a forced or optional upgrade dialog appears over the guide. The results of the
 * login and trial screens both lead to MainActivity on tab 3, after which the guide finishes.
 */
package net.ralrivel.pinaster.function.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.main.adapter.SplashViewPagerAdapter;
import net.ralrivel.pinaster.function.main.entity.UpgradInfo;
import net.ralrivel.pinaster.function.main.widget.ForceUpdateDialog;
import net.ralrivel.pinaster.function.study.fragment.activity.ListenobjetiviesActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private static String TAG = "GuideActivity";
	
	/**
	 * Must match both the number of splash/guideN.png assets and the dot children in
	 * guidePointLayout, since initData and initPoint index both by it.
	 */
	private int guidePicCount = 4;		
	private View mRootView;
	private AppContext mAppContext;
	private PreferenceService mPreference;
	/**
	 * Holds each decoded guide bitmap so onDestroy can recycle them.
	 */
	private List<Bitmap> mBitmaps;
	
	private ArrayList<View> views;
	private ViewPager viewPager;
	private SplashViewPagerAdapter vpAdapter;
	
	private ImageView[] points;
	private int currentIndex;
	
	private LinearLayout funcLayout;

    /**
     * updateVersion shows the optional upgrade dialog only while this is false.
     */
    private boolean isShowVersion = false;	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate( savedInstanceState );
		// Starts the guide with no signed-in user.
		UserManager.getInstance().setCurrentUser((User) null);
		mAppContext = AppContext.getInstance();
		mPreference = mAppContext.getPreference();
		
		mBitmaps = new ArrayList<Bitmap>();
		mRootView = View.inflate( this, R.layout.activity_guide, null );
		setContentView( mRootView );
		// The upgrade request is asynchronous, so its dialog may appear after the pager is built.
		// initView must run before initData, which fills the list and pager that initView creates.
		getUpdateInfomation();
		initView();
		initData();
		SharedPreferences mSharedPreferences = getSharedPreferences("common_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Written as true each time the guide is created.
		editor.putBoolean("is_First_Login", true);
		editor.commit();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	private void initView() {
		
		views = new ArrayList<View>();
		viewPager = (ViewPager)findViewById(R.id.splash_viewpager);
		// The adapter shares the views list, so pages that initData adds later show up without a
		// new adapter.
		vpAdapter = new SplashViewPagerAdapter(views);
		funcLayout = (LinearLayout)findViewById(R.id.func_layout);
		findViewById(R.id.enter_we_pass_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PreferenceService mPreference = new PreferenceService(GuideActivity.this);
				// The login path stores true under this key and the trial path stores false, so
				// later screens can tell which path was taken.
				mPreference.save("no_register_user_save_and_modifylessonobject", true);
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, LoginActivity.class);
				startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_LOGIN_CODE);
				
			}
		});
		
		findViewById(R.id.have_fun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PreferenceService mPreference = new PreferenceService(GuideActivity.this);
				mPreference.save("no_register_user_save_and_modifylessonobject", false);
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, ListenobjetiviesActivity.class);
				// Marks the objectives screen as opened from the first launch.
				intent.putExtra("isfirstlogin", true);
				startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_LISTENOBJECTIVES_CODE);
			}
		});
	}
	

	@Override
	protected void login() {
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode; either known result opens tab 3 of
		// MainActivity and closes the guide. Any other result, such as a cancelled child, leaves
		// the guide open.
		switch (resultCode) {
		case ConstractOfFragmentStudy.RESULT_LISTENOBJECTIVES_CODE:
			{
				Intent intent = new Intent(this,MainActivity.class);
				intent.putExtra("tabIndex", 3);
				startActivity(intent);
				finish();
			}
			break;
		case ConstractOfFragmentStudy.RESULT_LOGIN_CODE:
			{
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				intent.putExtra("tabIndex", 3);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back is consumed here without reaching the superclass, so the guide cannot be left with
		// the Back key.
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown( keyCode, event );
	}
	

	private void initData() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		// With the 1-based suffix, page i=0 loads splash/guide1.png and i=3 loads
		// splash/guide4.png.
		String fileName = "splash/guide";
		for( int i = 0; i < guidePicCount; i++ ) {
			ImageView iv = new ImageView( this );
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			AssetManager am = getResources().getAssets();
			InputStream is = null;
			try {
				is = am.open(fileName + ( i + 1 ) + ".png");
				Bitmap imageBitmap = BitmapFactory.decodeStream( is );
				mBitmaps.add(imageBitmap);
				iv.setImageBitmap( imageBitmap );
			} catch ( IOException e ) {
				e.printStackTrace();
			} finally {
				if( is != null ) {
					try {
						is.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
				}
			}
			views.add(iv);
		}
		viewPager.setAdapter( vpAdapter );
		// Page changes go to onPageSelected, which keeps the dots and the button row in step.
		viewPager.setOnPageChangeListener( this );
		initPoint();
	}

	private void initPoint() {
		
		LinearLayout guidePointLayout = (LinearLayout)findViewById(R.id.guidePointLayout);
		points = new ImageView[guidePicCount];
		for ( int i = 0; i < guidePicCount; i++ ) {
			// The dots come from the layout's existing children. Each tag holds its page index so
			// onClick can tell which dot was tapped.
			points[i] = (ImageView)guidePointLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}

		currentIndex = 0;
		// A disabled dot marks the current page; page 0 starts selected.
		points[currentIndex].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled( int arg0, float arg1, int arg2 ) {

	}

	@Override
	public void onPageSelected( int position ) {
		setCurDot(position);
		// Page 3 is the last page (guidePicCount - 1), the only one that shows the login and trial
		// buttons.
		if(position == 3){
			funcLayout.setVisibility(View.VISIBLE);
		}else{
			funcLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick( View v ) {
		int position = (Integer)v.getTag();
		// setCurrentItem also triggers onPageSelected when the page changes. The setCurDot call
		// that follows then does nothing, because currentIndex already equals position.
		setCurView(position);
		setCurDot(position);
	}


	private void setCurView( int position ) {
		if( position < 0 || position >= guidePicCount ) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	private void setCurDot( int positon ) {
		// Ignores out-of-range positions and the page already marked. Example: with currentIndex 0
		// and positon 2, dot 2 is disabled, dot 0 is enabled again, and currentIndex becomes 2.
		if( positon < 0 || positon > guidePicCount - 1 || currentIndex == positon ) {
			return;
		}
        points[positon].setEnabled(false);
        points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
	
	private void getUpdateInfomation(){
		int currentVersionCode = 0;
		try {
			// If the package lookup fails, version 0 is sent, so any server version counts as
			// newer.
			currentVersionCode = getPackageManager().getPackageInfo("net.ralrivel.pinaster", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("version", String.valueOf(currentVersionCode));
        params.put("type", "1");
		// Posts the installed version with type "1". On success the parsed UpgradInfo is copied
		// into AppContext before updateVersion reads the version back from there. Failure shows
		// nothing and leaves AppContext unchanged.
		PinasterHttpUtil.sendAsyncPostRequest(Urls.UPGRADEVERSION_URI, params, new HttpResponseCallback() {
		    @Override
		    public void onSuccess(String request, Map<String, String> params, HttpMessage response, Object obj) {
                UpgradInfo mUpgradInfo = (UpgradInfo) obj;
                if(mUpgradInfo != null){
                    mAppContext.setVersionCode(mUpgradInfo.getVersion());
                    mAppContext.setDescribe(mUpgradInfo.getDescribe());
                    mAppContext.setPackageUrl(mUpgradInfo.getUrl());
                    mAppContext.setForceUpdate(mUpgradInfo.getForceUpdate());
                    mAppContext.setVersionName(mUpgradInfo.getVersionName());
                    updateVersion(mAppContext.getVersionCode());
                }
		    }

            @Override
            public void onFailure(String request, HttpMessage resopnse) {
            }
		}, UpgradInfo.class);
	}
	
    private void updateVersion(float mGetVersionCode) {
		try {
			int currentVersionCode = getPackageManager().getPackageInfo("net.ralrivel.pinaster", 0).versionCode;
	        // The server version is a float and the installed one an int. For example, 12.0
	        // against installed 11 counts as an upgrade, and an equal or lower value shows
	        // nothing.
	        if (mGetVersionCode > currentVersionCode) {
	        	PreferenceService mPreference=new PreferenceService(this);
	        	// Records that an upgrade exists, even when no dialog is shown.
	        	mPreference.save("hasupgrade", true);
	            int forceupdate = AppContext.getInstance().getForceUpdate();
	            // A forceUpdate value of 1 selects the dialog that cannot be dismissed without
	            // closing the app or upgrading; any other value gives the optional dialog.
	            if (forceupdate == 1) {
	                forceUpdateDialog();
	            } else {
	                if (!isShowVersion) {
	                    updateAPKVersion();
	                }
	            }
	        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    private void forceUpdateDialog(){
        final AlertDialog mForceUpdateDialog = new AlertDialog(this);
        // Not cancelable, so the user must pick one of the two buttons.
        mForceUpdateDialog.setCancelable(false);
        mForceUpdateDialog.getText1().setText("重要升级提示");
        mForceUpdateDialog.getText2().setText("旧版本即将停止服务,请升级客户端!");
        Button button1 = new Button(this);
        // Zero width with equal weights splits the row evenly between the two buttons.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.weight = 1.5f;
        params1.setMargins(AndroidUtils.dip2px(this, 30), 0,
                AndroidUtils.dip2px(this, 30), 0);
        button1.setLayoutParams(params1);
        button1.setBackgroundResource(R.drawable.common_button_selector);
        button1.setTextColor(Color.WHITE);
        button1.setTextSize(15);
        button1.setText("关闭程序");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForceUpdateDialog.dismiss();
                AppContext.getInstance().closeApp(GuideActivity.this);
            }
        });
        mForceUpdateDialog.addButton(button1);

        Button button2 = new Button(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 1.5f;
        params2.setMargins(AndroidUtils.dip2px(this, 30), 0,
                AndroidUtils.dip2px(this, 30), 0);
        button2.setLayoutParams(params2);
        button2.setBackgroundResource(R.drawable.common_button_selector);
        button2.setTextColor(Color.WHITE);
        button2.setTextSize(15);
        button2.setText("立即升级");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForceUpdateDialog.dismiss();
                try {
                    String packageurl = AppContext.getInstance().getPackageUrl();
                    Uri uri = Uri.parse(packageurl);
                    // Opens the package URL with a VIEW intent. Any exception, such as no app able
                    // to open the URL, shows a toast and closes the app, because this path is
                    // forced.
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception e) {
                    new PromptToast(GuideActivity.this).show("程序下载失败,即将关闭！");
                    AppContext.getInstance().closeApp(GuideActivity.this);
                }
            }
        });
        mForceUpdateDialog.addButton(button2);
        mForceUpdateDialog.show();
    }
    
    private void updateAPKVersion() {
        final ForceUpdateDialog mForceUpdateDialog = new ForceUpdateDialog(this);
        mForceUpdateDialog.getText1().setText("发现新版本");
        String s = "新版本(" + AppContext.getInstance().getVersionCode() + ")";
        mForceUpdateDialog.getText2().setText("新版本(" + AppContext.getInstance().getVersionName() + ")");
        
        mForceUpdateDialog.getText3().setText(AppContext.getInstance().getDescribe()); 

        Button button1 = new Button(this);
        // Margins of 30/15 and 15/30 dp on the two buttons leave a 30 dp gap between them and 30
        // dp at each edge.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.weight = 1.5f;
        params1.setMargins(AndroidUtils.dip2px(this, 30), 0,
                AndroidUtils.dip2px(this, 15), 0);
        button1.setLayoutParams(params1);
        button1.setBackgroundResource(R.drawable.forceupdate_btn_selecter);
        button1.setTextColor(this.getResources().getColor(R.color.text_listenobjectives_study_deepgray));
        button1.setTextSize(15);
        button1.setText("稍后更新");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The later-update choice only closes the dialog, and the guide carries on.
                mForceUpdateDialog.dismiss();
            }
        });
        mForceUpdateDialog.addButton(button1);

        Button button2 = new Button(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 1.5f;
        params2.setMargins(AndroidUtils.dip2px(this, 15), 0,
                AndroidUtils.dip2px(this, 30), 0);
        button2.setLayoutParams(params2);
        button2.setBackgroundResource(R.drawable.common_button_selector);
        button2.setTextColor(Color.WHITE);
        button2.setTextSize(15);
        button2.setText("立即更新");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForceUpdateDialog.dismiss();
                try {
                    String packageurl = AppContext.getInstance().getPackageUrl();
                    Uri uri = Uri.parse(packageurl);
                    // Unlike the forced dialog, a failure here only shows a toast and keeps the
                    // app running.
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception e) {
                    new PromptToast(GuideActivity.this).show("程序下载失败");
                }
            }
        });
        mForceUpdateDialog.addButton(button2);
        mForceUpdateDialog.show();
    }
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps decoded by initData after the views that showed them are torn down.
		for (int i = 0; i < mBitmaps.size(); i++) {
			Bitmap mBitmap = mBitmaps.get(i);
			mBitmap.recycle();
		}
	}
}
