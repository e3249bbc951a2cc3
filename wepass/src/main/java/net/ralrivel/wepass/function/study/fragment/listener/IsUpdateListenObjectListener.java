/*
 * Callback telling the implementer to update its listen objectives.
 */
package net.ralrivel.wepass.function.study.fragment.listener;

public interface IsUpdateListenObjectListener {

	void UpdateListenObjectives();
}
