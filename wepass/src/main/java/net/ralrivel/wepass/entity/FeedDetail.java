/*
 * Wraps one FeedbackDto as a BaseEntity; the getter returns what the setter last stored, or null
 * before that.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

public class FeedDetail   extends BaseEntity
{
	private FeedbackDto feedbackDto;

	public FeedbackDto getFeedbackDto()
	{
		return feedbackDto;
	}

	public void setFeedbackDto(FeedbackDto feedbackDto)
	{
		this.feedbackDto = feedbackDto;
	}

}
