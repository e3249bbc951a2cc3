/*
 * Hosts a single fragment whose class arrives in the intent extras under FRAGMENT_PARAM, and
 * passes the whole extras bundle to it as arguments. For a LessonStructureFragment, the back key
 * first asks the fragment to hide its comment layout and closes the screen only when the fragment
 * agrees.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.function.lesson.fragment.LessonStructureFragment;

public class SingleFragmentActivity extends BaseActivity {
	
	private Fragment mFragment;
	
	public static final String FRAGMENT_PARAM = "fragment";
	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_activity_single_fragment);
		
		Bundle b = getIntent().getExtras();
		Class fragmentClass = (Class)b.get(FRAGMENT_PARAM);
		
		
		// On recreation the FragmentManager restores the fragment by its tag, so a new one is not
		// built. mFragment then stays null, and the back key falls through to the default
		// handling.
		if(savedInstanceState==null ){
			mFragment = Fragment.instantiate(this, fragmentClass.getName());
			mFragment.setArguments(b);
			getFragmentManager().beginTransaction().replace(R.id.fragment, mFragment, fragmentClass.getName()).commit();
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		// Only a first, non-repeated back press reaches the fragment. The method returns true
		// whether or not it finishes, so the default back handling is skipped.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) 
				&& this.mFragment instanceof LessonStructureFragment) {
			LessonStructureFragment f = (LessonStructureFragment)this.mFragment;
			boolean result = f.hideLessonCommentInformLayout();
			if(result){
				finish();
			}
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}
	
	

}
