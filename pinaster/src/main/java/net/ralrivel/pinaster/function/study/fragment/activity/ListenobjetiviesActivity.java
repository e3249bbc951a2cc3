/*
 * Runs an eight-page study-goal wizard: a pager holds one fragment per goal category, footer
 * buttons move between pages, and the chosen goals are saved locally or sent to the server.
 * Fragments keep their selections in the shared singleton ListenObjectInfoCach, and
 * fragmentCallback lets them jump to a page. onPageSelected keeps indexOfFragment in step with the
 * pager and picks the footer buttons from whether a user is logged in and from the
 * no_register_user_save_and_modifylessonobject preference. Skip clears one cache category before
 * advancing; commit and complete both call saveDataToNet, which turns the cache into typed
 * ListenObjectData entries. A guest's first save writes the whole cache and sets the preference
 * flag, later guest saves merge by type, and a logged-in user's save is posted as JSON before the
 * local writes.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.dao.ListenObjectivesDao;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.function.study.fragment.fragment.DayTimeListenobjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.fragment.DegreeListenobjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.fragment.ExamListenobjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.fragment.HourTimeListenobjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.fragment.LocationListenobjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.fragment.MainListenobjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.fragment.ProfessionalListenobjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.fragment.SubjectListenObjectivesFragment;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsUpdateListenObjectListener;
import net.ralrivel.pinaster.function.study.fragment.widget.CustomViewPager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 学习目标页
 *
 */
public class ListenobjetiviesActivity extends MainframeActivity implements View.OnClickListener {
	/**
	 * List order sets the page numbers used everywhere else: 0 main, 1 location, 2 degree, 3
	 * professional, 4 subject, 5 day time, 6 hour time, 7 exam.
	 */
	private List<Fragment> mFragmentList;
	/**
	 * Pages change only through setCurrentItem calls in this class: the skip and next buttons,
	 * fragmentCallback, and the return to page 0 after a save.
	 */
	private CustomViewPager mViewPager;
	
	/**
	 * Assigned from outside through setIsUpdateListenObjectListener; this class reads it only when
	 * page 0 is selected.
	 */
	private IsUpdateListenObjectListener mIsUpdateListenObjectListener;//当学习目标页数据发生改变时 发出的通知
	/**
	 * Kept in step with the pager by onPageSelected and by the skip and next buttons. Its value
	 * decides which category gets an empty entry in saveDataToNet.
	 */
	private int indexOfFragment = 0;//当前页
	/**
	 * Footer container; it is made visible only on pages 1 to 6, and only for a guest who has
	 * never saved.
	 */
	private LinearLayout nextLayout ;
	private Button skipButton ;//跳过
	private Button nextButton ;//下一步
	private Button commitButton;//提交
	private Button completeButton;//完成
	/**
	 * Kept from onCreate, where it is read only for the isfirstlogin extra.
	 */
	private Intent intent = null;
	boolean isFirstLogin ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		intent = getIntent();
		// A first login opens on page 1, the first category step. Otherwise the activity opens on
		// the main page.
		isFirstLogin = intent.getBooleanExtra("isfirstlogin", false);
 		if(isFirstLogin) {
 			// Page 1 is the location fragment in mFragmentList order.
 			int firstLoginItemNo = 1;
 			initview(firstLoginItemNo);
 		} else {
 			int normalItemNo = 0;
 			initview(normalItemNo);
 		}
	}

	/**
	 * Called once from onCreate. It sets the content view, hides all footer buttons and builds the
	 * pager. The buttons are shown again in onPageSelected.
	 */
	public void initview(int pageNo) {
		
		 // The layout must be set before any findViewById call below, or those lookups have
		 // nothing to search.
		 setContentView(R.layout.activity_listenobjetivies);
		 setHeaderTitle(R.string.activity_listenobjectives_fragment_stydy_title);
		 // The header button comes from MainframeActivity; its clicks reach the header branch at
		 // the top of onClick.
		 mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		 nextLayout =  (LinearLayout) findViewById(R.id.activity_listenobject_footer_btn);
		 skipButton = (Button) findViewById(R.id.activity_listenobject_skip_btn);
	     nextButton= (Button) findViewById(R.id.activity_listenobject_nextstep_btn);
		 commitButton = (Button) findViewById(R.id.activity_listenobject_commit_btn);
		 completeButton = (Button) findViewById(R.id.activity_listenobject_complete_btn);
	     skipButton.setOnClickListener(this);
		 nextButton.setOnClickListener(this);
		 commitButton.setOnClickListener(this);
		 completeButton.setOnClickListener(this);
		 // All footer controls start hidden, which is also the state page 0 wants.
		 nextLayout.setVisibility(View.GONE);
		 nextButton.setVisibility(View.GONE);
		 skipButton.setVisibility(View.GONE);
		 commitButton.setVisibility(View.GONE);
		 completeButton.setVisibility(View.GONE);
		 mViewPager = (CustomViewPager) findViewById(R.id.activity_listenobject_container);
		 mViewPager.setScanScroll(false);
		 mFragmentList = new ArrayList<Fragment>();
		 mFragmentList.add(new MainListenobjectivesFragment());
		 mFragmentList.add(new LocationListenobjectivesFragment());
		 mFragmentList.add(new DegreeListenobjectivesFragment());
		 mFragmentList.add(new ProfessionalListenobjectivesFragment());
		 mFragmentList.add(new SubjectListenObjectivesFragment());
		 mFragmentList.add(new DayTimeListenobjectivesFragment());
		 mFragmentList.add(new HourTimeListenobjectivesFragment());
		 mFragmentList.add(new ExamListenobjectivesFragment());
		 FragmentManager manager = getSupportFragmentManager();
		 // The adapter reads mFragmentList when the pager asks for pages, so the list must be
		 // filled before setAdapter.
		 MyClassPagerAdaper viewpagerAdapter = new MyClassPagerAdaper(manager);
		 // A limit of 10 is more than the 8 pages, so ViewPager keeps every fragment instantiated.
		 // fragmentCallback depends on this when it calls onResume on fragments by index.
		 mViewPager.setOffscreenPageLimit(10);
		 mViewPager.setAdapter(viewpagerAdapter);
		 // The listener is attached before setCurrentItem(pageNo), so the jump to page 1 on a
		 // first login reaches onPageSelected.
		 mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 	
				@Override
				public void onPageSelected(int position) {
					indexOfFragment = position;
					PreferenceService preferenceService= new PreferenceService(ListenobjetiviesActivity.this);
					// The flag is false until a guest's first local save in saveDataToNet sets it
					// to true. It splits guests into first-time savers and returning ones.
					boolean save_and_update = preferenceService.getBoolean("no_register_user_save_and_modifylessonobject",false);
				    // The listener must be set through setIsUpdateListenObjectListener before page
				    // 0 is selected, because it is called here without a null check.
				    if(position == 0) {
				    	//学习目标为第一页
				    	mIsUpdateListenObjectListener.UpdateListenObjectives();
				    	nextLayout.setVisibility(View.GONE);
						nextButton.setVisibility(View.GONE);
						skipButton.setVisibility(View.GONE);
						commitButton.setVisibility(View.GONE);
						completeButton.setVisibility(View.GONE);
						// Clearing the shared cache here means each pass through the category
						// pages starts from empty selections, including the pass that follows a
						// save, which always returns to page 0.
						ListenObjectInfoCach.getInstance().clear();
				    } else if(position == 7) {
				    	//最后一页
						if(UserManager.getInstance().getCurrentUser()==null && save_and_update == false) {
							nextLayout.setVisibility(View.GONE);
							commitButton.setVisibility(View.VISIBLE);
							completeButton.setVisibility(View.GONE);
						} else if(UserManager.getInstance().getCurrentUser()==null && save_and_update == true) {
							
							nextLayout.setVisibility(View.GONE);
							nextButton.setVisibility(View.GONE);
							skipButton.setVisibility(View.GONE);
							commitButton.setVisibility(View.GONE);
							completeButton.setVisibility(View.VISIBLE);

						} else {
							nextLayout.setVisibility(View.GONE);
							nextButton.setVisibility(View.GONE);
							skipButton.setVisibility(View.GONE);
							commitButton.setVisibility(View.GONE);
							completeButton.setVisibility(View.VISIBLE);
					    }
				    } else {
				    	// Pages 1 to 6: skip and next appear only for a guest who has never saved.
				    	// The other cases show only complete.
				    	if(UserManager.getInstance().getCurrentUser()==null && save_and_update == false) {
							// This is the only case in which skip and next are shown. For example,
							// a first-time guest who reaches page 3 sees both and can step through
							// to page 7.
							nextLayout.setVisibility(View.VISIBLE);
							nextButton.setVisibility(View.VISIBLE);
							skipButton.setVisibility(View.VISIBLE);
							commitButton.setVisibility(View.GONE);
							completeButton.setVisibility(View.GONE);
						} else if(UserManager.getInstance().getCurrentUser()==null && save_and_update == true) {
							
							nextLayout.setVisibility(View.GONE);
							nextButton.setVisibility(View.GONE);
							skipButton.setVisibility(View.GONE);
							commitButton.setVisibility(View.GONE);
							completeButton.setVisibility(View.VISIBLE);

						} else {
						
							nextLayout.setVisibility(View.GONE);
							nextButton.setVisibility(View.GONE);
							skipButton.setVisibility(View.GONE);
							commitButton.setVisibility(View.GONE);
							completeButton.setVisibility(View.VISIBLE);
				    }
				    }
				    
				    // On page 1 the header button's visibility is left as it was; on every other
				    // page it is made visible.
				    if(position != 1) {
				    	mBtnHeaderLeftDefaultButton.setVisibility(View.VISIBLE);
				    }
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
	    	});
	    	
	   
		 // Placeholder state for the time before the first onPageSelected sets each button's
		 // visibility.
		 nextButton.setVisibility(View.INVISIBLE);
		 skipButton.setVisibility(View.INVISIBLE);
		 mViewPager.setCurrentItem(pageNo);
	
	}

	@Override
	public void onClick(View v) {
		// The preference is read here, but the branches below do not depend on it.
		PreferenceService preferenceService= new PreferenceService(this);
		boolean save_and_update = preferenceService.getBoolean("no_register_user_save_and_modifylessonobject",false);
		// The header back button finishes only on page 0. On pages 1 to 7 the press is ignored.
		if(v==mBtnHeaderLeftDefaultButton) {
			// On page 0 the header button finishes the activity without saving anything.
			if(indexOfFragment == 0) {
				ListenobjetiviesActivity.this.finish();
            } else if(indexOfFragment > 0 && indexOfFragment <= 7) {
            	
            	
            }
		} else {
		switch (v.getId()) {
			case R.id.activity_listenobject_skip_btn ://跳过
				// Skip and next work only on pages 1 to 6, so the pre-increment stops at 7, the
				// last page.
				if(indexOfFragment > 0 && indexOfFragment < 7){
					
					// Skipping sets a category list in the cache to null. saveDataToNet leaves
					// null categories out of the submission.
					List<ListenObjectJsonData> listenObjectJsonDatas = null;
					// Each page index maps to one cache setter: 1 locale, 2 degree, 3 profession,
					// 4 subject, 5 day time, 6 hour time. Exam has no case, because the guard
					// above excludes page 7.
					switch (indexOfFragment) {
					case 1:
						ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
						break;
					case 2:
                        ListenObjectInfoCach.getInstance().setDegreeDatas(listenObjectJsonDatas);;
						break;
					case 3:
                        ListenObjectInfoCach.getInstance().setProfessionDatas(listenObjectJsonDatas);
						break;
					case 4:
                        ListenObjectInfoCach.getInstance().setSubjectDatas(listenObjectJsonDatas);
						break;
					case 5:
                        ListenObjectInfoCach.getInstance().setDayTimeDatas(listenObjectJsonDatas);
						break;
					case 6:
						ListenObjectInfoCach.getInstance().setHourTimeDatas(listenObjectJsonDatas);
						break;
					default:
						break;
					}
					
					// The pre-increment updates indexOfFragment before the pager moves, and
					// onPageSelected then sets it to the same value. For example, skip on page 3
					// nulls the profession list, sets the index to 4 and shows the subject page.
					mViewPager.setCurrentItem(++indexOfFragment);
				}
				break;
			case R.id.activity_listenobject_nextstep_btn ://下一步
                // Unlike skip, next leaves the cache untouched, so the current page's selections
                // go into the save.
                if(indexOfFragment > 0 && indexOfFragment < 7){
					
					mViewPager.setCurrentItem(++indexOfFragment);;
				}
				
				break;
			case R.id.activity_listenobject_commit_btn :
				
				// Both save buttons share saveDataToNet. The flag matters only for a logged-in
				// user; the guest branches never read it.
				saveDataToNet(true);

				break;
			case R.id.activity_listenobject_complete_btn :
				
                saveDataToNet(false);
				

				break;
			default:
				break;
			}
	}
	}
	@Override
	public void fragmentCallback(int requestCode,Object... obj) {
		// The base class handles the callback first. Each request code then maps to one fixed
		// index in mFragmentList.
		super.fragmentCallback(requestCode,obj);
		switch(requestCode) {
			case ConstractOfFragmentStudy.REQUET_LOCALE_CODE:
				// onResume is called directly on the pre-built fragment before its page is shown.
				// If the page actually changes, onPageSelected then updates indexOfFragment and
				// the buttons.
				mFragmentList.get(1).onResume();
				mViewPager.setCurrentItem(1);
				
				break;
			case ConstractOfFragmentStudy.REQUET_DEGREE_CODE:
				mFragmentList.get(2).onResume();
				mViewPager.setCurrentItem(2);
				break;
			case ConstractOfFragmentStudy.REQUET_PROFRESSION_CODE:
				mFragmentList.get(3).onResume();
				mViewPager.setCurrentItem(3);
				break;
			case ConstractOfFragmentStudy.REQUET_SUBJECT_CODE:
				mFragmentList.get(4).onResume();
				mViewPager.setCurrentItem(4);
				break;
			case ConstractOfFragmentStudy.REQUET_DATTIME_CODE:

				mFragmentList.get(5).onResume();
				mViewPager.setCurrentItem(5);
				break;
			case ConstractOfFragmentStudy.REQUET_HOURTIME_CODE:

				mFragmentList.get(6).onResume();
				mViewPager.setCurrentItem(6);
				break;
			case ConstractOfFragmentStudy.REQUET_EXAM_CODE:

				mFragmentList.get(7).onResume();
				mViewPager.setCurrentItem(7);
				break;
			default:
				break;

		}
	}
	
	/**
	 * 提交学习目标到网络 并保存到本地
	 */
	public void saveDataToNet(final boolean isMultiterm) {
		// The loading dialog is closed on every path below: in both guest branches, and in both
		// the success and failure callbacks of the server request.
		LoadingProgressDialog.showLoadingProgressDialog(ListenobjetiviesActivity.this);
		ArrayList<ListenObjectData> listenObjectDatas = new ArrayList<>();
		
		// Entries go in the order profession (type 1), subject (4), locale (5), degree (3), day
		// time (6), hour time (7), exam (8). A non-null cache list is sent as it is. A null list
		// is sent as an empty entry only when the current page is that category. For example,
		// saving from page 7 with no exam chosen sends type 8 with empty content, while a category
		// skipped earlier stays null and is left out.
		if(ListenObjectInfoCach.getInstance().getProfessionDatas()!=null) {
			ListenObjectData professionData = new ListenObjectData();
			professionData.setContent(ListenObjectInfoCach.getInstance().getProfessionDatas());
			professionData.setType(1);
			listenObjectDatas.add(professionData);
		} else if(indexOfFragment == 3 && ListenObjectInfoCach.getInstance().getProfessionDatas()==null) {
			ListenObjectData professionData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
			professionData.setContent(listenObjectJsonDatas);
			professionData.setType(1);
			listenObjectDatas.add(professionData);
		}

		if(ListenObjectInfoCach.getInstance().getSubjectDatas()!=null) {
			ListenObjectData subjectData = new ListenObjectData();
			subjectData.setContent(ListenObjectInfoCach.getInstance().getSubjectDatas());
			subjectData.setType(4);
			listenObjectDatas.add(subjectData);
		} else if(ListenObjectInfoCach.getInstance().getSubjectDatas()==null && indexOfFragment == 4) {
			ListenObjectData subjectData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
			subjectData.setContent(listenObjectJsonDatas);
			subjectData.setType(4);
			listenObjectDatas.add(subjectData);
		}

		if(ListenObjectInfoCach.getInstance().getLocaleDatas()!=null) {
			ListenObjectData localeData = new ListenObjectData();
			localeData.setContent(ListenObjectInfoCach.getInstance().getLocaleDatas());
			localeData.setType(5);
			listenObjectDatas.add(localeData);
		} else if(!TextUtils.isEmpty(ListenObjectInfoCach.getInstance().getAreaId()) && !TextUtils.isEmpty(ListenObjectInfoCach.getInstance().getAreaName())) {
			ListenObjectData localeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
			ListenObjectJsonData localeJsonData = new ListenObjectJsonData();
			localeJsonData.setId(ListenObjectInfoCach.getInstance().getAreaId());
			localeJsonData.setName(ListenObjectInfoCach.getInstance().getAreaName());
			listenObjectJsonDatas.add(localeJsonData);
			localeData.setContent(listenObjectJsonDatas);
			localeData.setType(5);
			listenObjectDatas.add(localeData);
			// The built list is written back into the cache because the saveAll calls below read
			// the cache rather than listenObjectDatas.
			ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
		}

		if(ListenObjectInfoCach.getInstance().getDegreeDatas()!=null) {
			ListenObjectData degreeData = new ListenObjectData();
			degreeData.setContent(ListenObjectInfoCach.getInstance().getDegreeDatas());
			degreeData.setType(3);
			listenObjectDatas.add(degreeData);
		} else if(ListenObjectInfoCach.getInstance().getDegreeDatas()==null && indexOfFragment == 2) {
			ListenObjectData degreeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
			degreeData.setContent(listenObjectJsonDatas);
			degreeData.setType(3);
			listenObjectDatas.add(degreeData);
		}

		if(ListenObjectInfoCach.getInstance().getDayTimeDatas()!=null) {
			ListenObjectData dayTimeData = new ListenObjectData();
			dayTimeData.setContent(ListenObjectInfoCach.getInstance().getDayTimeDatas());
			dayTimeData.setType(6);
			listenObjectDatas.add(dayTimeData);
		} else if(ListenObjectInfoCach.getInstance().getDayTimeDatas()==null && indexOfFragment == 5) {
			ListenObjectData dayTimeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
			dayTimeData.setContent(listenObjectJsonDatas);
			dayTimeData.setType(6);
			listenObjectDatas.add(dayTimeData);
		}

		if(ListenObjectInfoCach.getInstance().getHourTimeDatas()!=null) {
			ListenObjectData hourTimeData = new ListenObjectData();
			hourTimeData.setContent(ListenObjectInfoCach.getInstance().getHourTimeDatas());
			hourTimeData.setType(7);
			listenObjectDatas.add(hourTimeData);
		} else if(ListenObjectInfoCach.getInstance().getHourTimeDatas()==null && indexOfFragment == 6) {
			ListenObjectData hourTimeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
			hourTimeData.setContent(listenObjectJsonDatas);
			hourTimeData.setType(7);
			listenObjectDatas.add(hourTimeData);
		}

		if(ListenObjectInfoCach.getInstance().getExamDatas()!=null) {
			ListenObjectData examData = new ListenObjectData();
			examData.setContent(ListenObjectInfoCach.getInstance().getExamDatas());
			examData.setType(8);
			listenObjectDatas.add(examData);
		} else if(ListenObjectInfoCach.getInstance().getExamDatas()==null && indexOfFragment == 7) {
			ListenObjectData examData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
			examData.setContent(listenObjectJsonDatas);
			examData.setType(8);
			listenObjectDatas.add(examData);
		}
		
	 	    PreferenceService preferenceService= new PreferenceService(ListenobjetiviesActivity.this);
		    boolean saveAndmodigy = preferenceService.getBoolean("no_register_user_save_and_modifylessonobject",false);
		// There are three paths: a guest saving for the first time, a guest who has saved before
		// (the preference flag is true), and a logged-in user who submits to the server.
		if(UserManager.getInstance().getCurrentUser()==null && saveAndmodigy == false) {
			
			//保存到本地数据库
			ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
			try {
				listenObjectivesDao.saveAll(ListenObjectInfoCach.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Setting the flag sends later guest saves into the per-type merge branch below, not
			// saveAll. The result code 30081 is the same one the success dialog returns.
			preferenceService.save("no_register_user_save_and_modifylessonobject",true);
			LoadingProgressDialog.cancelLoadingDialog();
			// The result code is set before finish so that the caller receives it.
			ListenobjetiviesActivity.this.setResult(ConstractOfFragmentStudy.RESULT_LISTENOBJECTIVES_CODE);
			ListenobjetiviesActivity.this.finish();
			
		} else if(UserManager.getInstance().getCurrentUser()==null && saveAndmodigy == true) {
			
			ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
			
			List<ListenObjectData> storedListenObjectDatas = null;
			try {
				storedListenObjectDatas= listenObjectivesDao.getAllListenObject();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Each built entry is matched by type against the stored rows. A matching type goes
			// through updateItem and a new type through saveItem. If nothing is stored yet, the
			// whole cache is saved instead. The cache snapshot is refreshed after every write.
			for(int i=0;i<listenObjectDatas.size();i++) {

				// An empty stored table takes the else branch, where the whole cache is saved with
				// saveAll once for each built entry. For example, three built entries mean three
				// saveAll calls.
				if(storedListenObjectDatas.size() != 0) {
					boolean isUpdate = false;
					for(ListenObjectData listenObjectData: storedListenObjectDatas) {
						if(listenObjectData.getType() == listenObjectDatas.get(i).getType()) {
							isUpdate = true;
							try {
								// updateItem receives the full built list rather than entry i, and
								// it runs once for each stored row whose type matches. For
								// example, with built types 1 and 4 and stored rows of types 1 and
								// 4, it runs twice, each time with both entries.
								listenObjectivesDao.updateItem(listenObjectDatas);
								CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if(!isUpdate) {
						
						try {
							// A type with no stored row is added on its own, with its content and
							// type code.
							listenObjectivesDao.saveItem(listenObjectDatas.get(i).getContent(),listenObjectDatas.get(i).getType());
							CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						listenObjectivesDao.saveAll(ListenObjectInfoCach.getInstance());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
            // Moving back to page 0 runs onPageSelected(0), which hides the footer buttons and
            // clears ListenObjectInfoCach.
            LoadingProgressDialog.cancelLoadingDialog();
            // The guest stays in the activity; the loading dialog is already closed, and the move
            // to page 0 resets the wizard.
            mViewPager.setCurrentItem(0);
		} else {
		//已登录，提交到服务器保存
		Map<String,Object> map = new HashMap<String, Object>();
		// The payload holds userId and the built list. It is serialized to one JSON string and
		// sent as the single form field "data".
		map.put("userId", UserManager.getInstance().getCurrentUser().getId());
		map.put("data", listenObjectDatas);
		String jsonStr = GsonUtils.toJson(map);
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("data", jsonStr);
		// The request is asynchronous, so this method returns while the loading dialog is still
		// showing; the callbacks close it. CommonEntity.class is the response type passed to the
		// request helper.
		PinasterHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, params, new HttpResponseCallback() {
			
			@Override
			public void onSuccess(String request, Map<String, String> params,
					HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				// isMultiterm is true for the commit button and false for the complete button.
				// Commit stores the whole cache locally and shows a dialog that finishes the
				// activity. Complete merges by type and returns to page 0. With an empty table no
				// stored type matches, so each entry is saved as new.
				if(isMultiterm) {
					// The current user is set again and stored in preferences under userLoginInfo
					// before the local write.
					User muser = UserManager.getInstance().getCurrentUser();
					UserManager.getInstance().setCurrentUser(muser);
					PreferenceService preferenceService = new PreferenceService(ListenobjetiviesActivity.this);
					preferenceService.save("userLoginInfo", muser);
					
					ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
	        		
	        		try {
						// As in the guest branch, the whole cache is saved. Any exception is
						// printed and the success dialog is still shown.
						listenObjectivesDao.saveAll(ListenObjectInfoCach.getInstance());
	        			CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
					} catch (Exception e) {
						e.printStackTrace();
					}
	                
					// The activity finishes only when this dialog's confirm button is pressed.
					showAlertDialog(ListenobjetiviesActivity.this, "学习目标", "学习目标已生成，可以到 学习中心----学习目标 查看喲");
				} else {
					
					ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
					
					List<ListenObjectData> storedListenObjectDatas = null;
					try {
						storedListenObjectDatas= listenObjectivesDao.getAllListenObject();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					for(int i=0;i<listenObjectDatas.size();i++) {

						// If reading the table failed and left the list null, nothing is written
						// locally, but the pager still returns to page 0.
						if(storedListenObjectDatas != null) {
							boolean isUpdate = false;
							for(ListenObjectData listenObjectData: storedListenObjectDatas) {
								if(listenObjectData.getType() == listenObjectDatas.get(i).getType()) {
									isUpdate = true;
									try {
										listenObjectivesDao.updateItem(listenObjectDatas);
										CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							if(!isUpdate) {
								
								try {
									listenObjectivesDao.saveItem(listenObjectDatas.get(i).getContent(),listenObjectDatas.get(i).getType());
									CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} 
						
					}
		            // Returning to page 0 runs onPageSelected(0), which clears the cache and hides
		            // the footer.
		            mViewPager.setCurrentItem(0);
				}
				
			}
			
			@Override
			public void onFailure(String request, HttpMessage message) {
				// A failed request only logs and closes the loading dialog. The page, the buttons
				// and the cached selections stay as they were, and nothing is written locally.
				Log.e("Listenobjetivies","onFailure");
				LoadingProgressDialog.cancelLoadingDialog();
				
			}
		},CommonEntity.class);
		}
	}
	
	/**
	 * getItem returns the pre-built instances from mFragmentList rather than new ones, so the
	 * pager shows the same objects that fragmentCallback resumes.
	 */
	class MyClassPagerAdaper extends FragmentStatePagerAdapter {
	 
		/**
		 * Every page object comes from mFragmentList, so its eight entries decide the page count.
		 */
		public MyClassPagerAdaper(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}
	
		@Override
		public int getCount() {
			return mFragmentList.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Both overrides only delegate to FragmentStatePagerAdapter.
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	
	}
	/**
	 * 保存成功提示
	 */
	public synchronized void showAlertDialog(Context context,String title,String msg) {
		// The dialog is created with the given context; in this class the caller passes the
		// activity itself.
		final AlertDialog mAlertDialog = new AlertDialog(context);
		// In the onFailure callback the loading dialog is closed and nothing is saved locally.
		TextView titleTextView=mAlertDialog.getText1();
		titleTextView.setText(title);
		TextView msgTextView=mAlertDialog.getText2();
		msgTextView.setText(msg);
		//重建按钮，设置间距
		Button confirmButton=new Button(context);
		// Width 0 with weight 1.5 lets the button's share of the dialog row come from its weight.
		// The side margins are 30dp, converted to pixels.
		LinearLayout.LayoutParams confirmButtonParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmButtonParams.weight=1.5f;
		// dip2px converts the 30dp margin into pixels for the current screen density.
		confirmButtonParams.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
		confirmButton.setLayoutParams(confirmButtonParams);
		confirmButton.setBackgroundResource(R.drawable.common_button_selector);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(15);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Confirming returns result code 30081 to the caller and closes both the activity
				// and the dialog.
				ListenobjetiviesActivity.this.setResult(ConstractOfFragmentStudy.RESULT_LISTENOBJECTIVES_CODE);
				ListenobjetiviesActivity.this.finish();
				// finish is called before dismiss.
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.addButton(confirmButton);
		// show is called only after the button has been added, so the dialog opens with its
		// confirm button in place.
		mAlertDialog.show();
		
	}
	/**
	 * 设置 当数据发生改变的通知管理器
	 */
	public void setIsUpdateListenObjectListener(IsUpdateListenObjectListener mIsUpdateListenObjectListener) {
		// This must be called before page 0 is first selected, because onPageSelected calls the
		// listener without checking for null.
		this.mIsUpdateListenObjectListener = mIsUpdateListenObjectListener;
	}
	
	/**
	 * 当点击返回按钮的时候，未保存不进行自动保存；
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The preference is read here, but the key handling below does not depend on it.
		PreferenceService preferenceService = new PreferenceService(ListenobjetiviesActivity.this);
		boolean saveAndmodigy= preferenceService.getBoolean("no_register_user_save_and_modifylessonobject",false);

		boolean flag = true;
		// The back key is always consumed (flag stays true). It finishes only on page 0, and on
		// pages 1 to 7 it does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
          if(indexOfFragment == 0) {
				ListenobjetiviesActivity.this.finish();
            } else if(indexOfFragment > 0 && indexOfFragment <= 7) {
            	
            }
        } else {
			// Keys other than back go to the default handling, and its result is returned.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
