/*
 * Callback telling the implementer to refresh the study main fragment.
 */
package net.ralrivel.wepass.function.study.fragment.listener;

public interface IsUpdateStudyMainFragmentListener {

	void UpdateStudyMainFragment();
}
