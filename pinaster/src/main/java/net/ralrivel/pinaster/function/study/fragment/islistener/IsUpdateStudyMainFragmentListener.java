/*
 * Callback with no arguments that asks the implementer to refresh the study main fragment.
 */
package net.ralrivel.pinaster.function.study.fragment.islistener;

/**
 * StudyMainFragment 判断是否更新当前界面
 *
 */
public interface IsUpdateStudyMainFragmentListener {
	public void  UpdateStudyMainFragment();
}
