/*
 * Callback asking the implementer to delete a feedback item by its uid.
 */
package net.ralrivel.wepass.function.study.fragment.listener;

public interface DeleteFeedbackItemListener {

	void deleteFeedbackItem(String uid);
}
