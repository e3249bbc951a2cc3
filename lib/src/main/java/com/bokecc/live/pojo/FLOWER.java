package com.bokecc.live.pojo;

/**
 * Flower count of a live room, as the server returns it for Urls.FLOWER_COUNT.
 */
public class FLOWER {

	/**
	 * Shown as it is in the room's flower counter.
	 */
	private String flowerNum;

	public String getFlowerNum()
	{
		return flowerNum;
	}

}
