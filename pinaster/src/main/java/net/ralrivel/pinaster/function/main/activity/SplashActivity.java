/*
 * Shows the launch logo while restoring app state, then hands off to MainActivity. It registers
 * itself with ActivityManager and AppContext, restores a saved non-QQ user, loads cached listen
 * objectives and resets the cache state. Each load is wrapped so a failure only logs. A 3-second
 * fade-in on the root view drives navigation: when it ends, startMain opens MainActivity and
 * finishes the splash.
 */
package net.ralrivel.pinaster.function.main.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.db.dao.ListenObjectivesDao;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;

public class SplashActivity extends BaseActivity {
	
	private static String TAG = "SplashActivity";
	
	private View mRootView;
	private AppContext mAppContext;
	private PreferenceService mPreference;
	private Bitmap mBitmapSplash;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate( savedInstanceState );
		mAppContext = AppContext.getInstance();
		ActivityManager.getInstance().setSplashActivity(this);
		mPreference = mAppContext.getPreference();
		mAppContext.setSplashActivity(this);
		
		PreferenceService mPreferenceService = new PreferenceService(this);
		User mUser = mPreferenceService.getObject("userLoginInfo", User.class);
		// A user is restored only when one is saved, its id is non-empty and the QQ-login flag is
		// false; otherwise no current user is set.
		if (mUser != null  && !TextUtils.isEmpty(mUser.getId()) && !mPreferenceService.getBoolean("isQQLogin", false)) {
			UserManager.getInstance().setCurrentUser(mUser);
		}
		
		ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
		try {
			// Preloads every stored listen objective into the shared cache; a database error
			// leaves that cache unset and the splash continues.
			CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			CacheDao mCacheDao=new CacheDao(PinasterApplication.getInstance());
			mCacheDao.initCachingState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mRootView = View.inflate( this, R.layout.activity_splash, null );
		setContentView( mRootView );
		ImageView ivSplash = (ImageView)findViewById(R.id.iv_splash);
		InputStream is = null;
		AssetManager am = getResources().getAssets();
		try {
			is = am.open("splash_logo_zy.png");
			Bitmap imageBitmap = BitmapFactory.decodeStream( is );
			mBitmapSplash = imageBitmap;
			ivSplash.setImageBitmap( imageBitmap );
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
		initView();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Reports the restored user's id to the analytics agent on each resume.
	    if (UserManager.getInstance().getCurrentUser() != null) {
	        MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());
	    }
	}
		
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the manager's reference so it does not hold the destroyed activity; the bitmap is
		// recycled only once.
		ActivityManager.getInstance().setSplashActivity( null );
		if (mBitmapSplash != null && !mBitmapSplash.isRecycled()) {
		    mBitmapSplash.recycle();
		}
	}
	
	private void initView() {
		
		// Fades from half to full opacity over 3000 ms; the end of this animation is the only
		// trigger for leaving the splash.
		AlphaAnimation alphaAnimation = new AlphaAnimation( 0.5f, 1f );
		alphaAnimation.setDuration( 3000 );
		mRootView.startAnimation( alphaAnimation );
		alphaAnimation.setAnimationListener( new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart( Animation arg0 ) {
				
			}
			
			@Override
			public void onAnimationRepeat( Animation arg0 ) {
				
			}
			
			@Override
			public void onAnimationEnd( Animation arg0 ) {
				startMain( );
			}
		} );
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	private void startMain( ) {
				Intent intent = new Intent( this, MainActivity.class );
				startActivity( intent );
		// Finishing here keeps the splash off the back stack, so Back from MainActivity does not
		// return to it.
		finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		switch( keyCode ) {
		// Back is consumed so the splash cannot be left before the animation ends.
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown( keyCode, event );
	}
}
